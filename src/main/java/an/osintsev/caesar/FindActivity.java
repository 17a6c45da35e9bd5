/*
 * Builds a parameterized WHERE clause from the selected spinner positions and the year field,
 * joining the conditions with "and", then starts SearchActivity with the clause plus "order by
 * monets.year" and the argument array. Each condition with a placeholder adds its value to args in
 * the same order, so placeholders and values stay aligned.
 */
package an.osintsev.caesar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The search form: ruler, nominal, metal, rarity, presence, quality and year. Position 0 of each
 * spinner (and an empty year) sets no condition. SearchActivity gets the conditions as
 * "an.osintsev.caesar.sql_query" and their values as "an.osintsev.caesar.sql_args".
 */
public class FindActivity extends AppCompatActivity {
    //номиналы в рублях, по порядку R.array.nominal_style без "Все"
    private final String[] nominal = {"0.0025", "0.005", "0.01", "0.02", "0.03", "0.04", "0.05", "0.1", "0.15", "0.2",
            "0.25", "0.5", "1", "2", "3", "5", "6", "10", "12", "15", "37.5"};
    //наличие, как в R.array.monet_style: все, отсутствующие, имеющиеся, дубликаты
    private final String[] value = {"", "monets.value=0", "monets.value>0", "monets.value>1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find);
    }

    public void onClick(View view) {
        ArrayList<String> where = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        int i = ((Spinner) findViewById(R.id.spinRazdel)).getSelectedItemPosition();
        // Ruler position p maps to general._id p-1, so the first ruler after the "all" entry is id
        // 0.
        if (i > 0) {
            where.add("general._id=?");
            args.add(Integer.toString(i - 1));
        }
        i = ((Spinner) findViewById(R.id.spinNominal)).getSelectedItemPosition();
        if (i > 0) {
            where.add("monets.nominal=?");
            // Position 1 maps to nominal[0], "0.0025".
            args.add(nominal[i - 1]);
        }
        i = ((Spinner) findViewById(R.id.spinSplav)).getSelectedItemPosition();
        if (i > 0) {
            where.add("subgeneral.splav_show=?");
            args.add(Integer.toString(i - 1));
        }
        i = ((Spinner) findViewById(R.id.spinRaritet)).getSelectedItemPosition();
        if (i > 0) {
            where.add("monets.raritet=?");
            args.add(Integer.toString(i - 1));
        }
        i = ((Spinner) findViewById(R.id.spinValue)).getSelectedItemPosition();
        // Presence conditions are fixed text taken at value[i] without the -1 shift, and they bind
        // no argument.
        if (i > 0)
            where.add(value[i]);
        //R.array.ListQuality: позиция = код состояния, 0 "Не указано" - любое
        i = ((Spinner) findViewById(R.id.spinQuality)).getSelectedItemPosition();
        if (i > 0) {
            where.add("monets.quality=?");
            // There is no -1 shift here: quality 1 is sent as "1".
            args.add(Integer.toString(i));
        }
        String year = ((EditText) findViewById(R.id.editYear)).getText().toString().trim();
        if (!year.equals("")) {
            where.add("monets.year=?");
            args.add(year);
        }
        // With no conditions the clause is empty and SearchActivity gets only " order by
        // monets.year"; e.g. ruler position 2 and nominal position 13 give " where general._id=?
        // and monets.nominal=?" with args "1", "1".
        String sql = where.isEmpty() ? "" : " where " + TextUtils.join(" and ", where);
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("an.osintsev.caesar.sql_query", sql + " order by monets.year");
        intent.putExtra("an.osintsev.caesar.sql_args", args.toArray(new String[0]));
        startActivity(intent);
    }
}
