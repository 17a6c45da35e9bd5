/*
 * Parses the incoming list string into three-field entries, shows them in a list with an empty
 * view, and lets the user add, edit or delete entries through one dialog. The entries list is the
 * only state: the adapter reads it, edit() changes it and calls notifyDataSetChanged, and the OK
 * button joins it back into one string. Typed text passes through keep() before it is stored and
 * stored text through show() before it is displayed, so separators never reach a field and line
 * breaks survive the round trip.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * The user's list of own copies of one coin, each with date, price and remark. The list travels as
 * one string (monets.myxf): entries joined by "(%#)", their fields by "(%|)", line breaks written
 * as "(%*)" like in comments. OK returns it with result code 11034 and the position the caller sent.
 */
public class AddSeriaActivity extends Activity {
    /**
     * Both separators are several characters long, and split() reads its argument as a regex,
     * hence the Pattern.quote calls when parsing.
     */
    private static final String ENTRY = "(%#)", FIELD = "(%|)";
    private final ArrayList<String[]> entries = new ArrayList<>();
    private int position;
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seria);
        setTitle(getIntent().getStringExtra("an.osintsev.caesar.name_monet"));
        position = getIntent().getIntExtra("an.osintsev.caesar.position", -1);
        String list = getIntent().getStringExtra("an.osintsev.caesar.list");
        // Each entry is split with limit -1 so empty trailing fields are kept, then padded or cut
        // to exactly three; e.g. "a(%|)(%|)" gives a, "", "" and a bare "b" gives b, null, null,
        // which show() displays as empty.
        if (list != null && !list.equals(""))
            for (String entry : list.split(Pattern.quote(ENTRY)))
                entries.add(Arrays.copyOf(entry.split(Pattern.quote(FIELD), -1), 3));
        ListView listView = findViewById(R.id.list_seria);
        listView.setEmptyView(findViewById(R.id.textpusto));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Object getItem(int i) {
                return entries.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup parent) {
                // A recycled row passed in by the list is refilled; only a missing one is
                // inflated.
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.item_seria, parent, false);
                ((TextView) view.findViewById(R.id.date_seria)).setText(show(entries.get(i)[0]));
                ((TextView) view.findViewById(R.id.price_seria)).setText(show(entries.get(i)[1]));
                ((TextView) view.findViewById(R.id.coment_seria)).setText(show(entries.get(i)[2]));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, i, id) -> edit(i));
    }

    public void button_Click(View view) {
        if (view.getId() == R.id.b_edite) {
            edit(-1);
        } else if (view.getId() == R.id.b_ok) {
            StringBuilder list = new StringBuilder();
            for (String[] entry : entries) {
                // ENTRY goes only between entries, so a single entry has no separator and an empty
                // list yields an empty string.
                if (list.length() > 0)
                    list.append(ENTRY);
                list.append(entry[0]).append(FIELD).append(entry[1]).append(FIELD).append(entry[2]);
            }
            Intent intent = new Intent();
            intent.putExtra("an.osintsev.caesar.my_list", list.toString());
            intent.putExtra("an.osintsev.caesar.position", position);
            setResult(11034, intent);
            finish();
        } else if (view.getId() == R.id.b_cancel) {
            finish();
        }
    }

    //новая запись (index -1) или правка записи
    private void edit(final int index) {
        View view = getLayoutInflater().inflate(R.layout.alert_seria, null);
        final EditText date = view.findViewById(R.id.dateseria);
        final EditText price = view.findViewById(R.id.priceseria);
        final EditText comment = view.findViewById(R.id.comentseria);
        if (index >= 0) {
            date.setText(show(entries.get(index)[0]));
            price.setText(show(entries.get(index)[1]));
            comment.setText(show(entries.get(index)[2]));
        } else {
            Calendar c = Calendar.getInstance();
            // A new entry starts with today's date as day.month.year without zero padding;
            // Calendar.MONTH is 0-based, hence the +1.
            date.setText(c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.YEAR));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialog)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.bSave, (dialog, which) -> {
                    // The dialog's fields are read only when Save is pressed; the captured index
                    // decides between replacing that entry and appending a new one.
                    String[] entry = {keep(date), keep(price), keep(comment)};
                    if (index >= 0)
                        entries.set(index, entry);
                    else
                        entries.add(entry);
                    adapter.notifyDataSetChanged();
                });
        // Delete is offered only when an existing entry is being edited.
        if (index >= 0)
            builder.setNeutralButton(R.string.delete, (dialog, which) -> {
                entries.remove(index);
                adapter.notifyDataSetChanged();
            });
        builder.create().show();
    }

    /**
     * Turns a stored field into display text: null from padding becomes empty and each (%*) marker
     * becomes a line break.
     */
    private static String show(String field) {
        return field == null ? "" : field.replace("(%*)", "\n");
    }

    /**
     * Removes the entry and field separators from typed text so it cannot split into extra entries
     * or fields, then encodes line breaks as (%*); e.g. "x(%|)y" typed in is stored as "xy".
     */
    private static String keep(EditText field) {
        return field.getText().toString().replace(ENTRY, "").replace(FIELD, "").replace("\n", "(%*)");
    }
}
