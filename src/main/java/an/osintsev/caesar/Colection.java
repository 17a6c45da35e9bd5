/*
 * Loads, on a background AsyncTask, the ruler's name and, for each of its sections, the number of
 * shown coins and how many of them the user has, then swaps the results into the adapter's lists
 * on the main thread. Tapping a row starts the coin list for that section through MonetLauncher,
 * and a RESULT_OK from it runs the same load again. Every load opens the database and closes it in
 * its finally block; onDestroy closes anything still open.
 */
package an.osintsev.caesar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The sections (subgeneral rows) of one ruler, id_general, with how many of each section's coins
 * the user owns. A section opens MonetActivityNew; the counts are read again when it reports a
 * change. Sections and coins follow the metal and rarity settings as MyCollection does.
 */
public class Colection extends AppCompatActivity {
    /**
     * path selects the database file: 0 means the internal copy, and any other value, including
     * the -1 default, means the file in external app storage.
     */
    private int id_general, path;
    private SharedPreferences sp, mSettings;
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;
    private String nametilt;
    private ArrayList<Integer> idlist = new ArrayList<>();
    private ArrayList<String> namelist = new ArrayList<>();
    private ArrayList<String> valuelist = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colection);
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), MODE_PRIVATE);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
        id_general = getIntent().getIntExtra("an.osintsev.caesar.id_general", -1);
        ListView listView = findViewById(R.id.gvMain);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return idlist.size();
            }

            @Override
            public Object getItem(int i) {
                return idlist.get(i);
            }

            @Override
            public long getItemId(int i) {
                return idlist.get(i);
            }

            @Override
            public View getView(int i, View view, ViewGroup parent) {
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.item_colection, parent, false);
                ((TextView) view.findViewById(R.id.textName)).setText(namelist.get(i));
                ((TextView) view.findViewById(R.id.textValue)).setText(valuelist.get(i));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                Intent intent = new Intent(Colection.this, MonetActivityNew.class);
                intent.putExtra("an.osintsev.caesar.id_general", id_general);
                intent.putExtra("an.osintsev.caesar.id_subgeneral", idlist.get(i));
                MonetLauncher.launch(intent);
            }
        });
        // The first load starts at creation; the list stays empty until it posts its result.
        new create_base().execute();
    }

    //из списка монет вернулись с изменённым количеством
    private final ActivityResultLauncher<Intent> MonetLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // The launcher is registered in a field initializer, before the activity is started, which
        // registerForActivityResult requires; only RESULT_OK triggers a reload.
        if (result.getResultCode() == RESULT_OK)
            new create_base().execute();
    });

    /**
     * Fills its own lists in the background and replaces the activity's lists only in
     * onPostExecute, so the adapter never reads a list that is still growing on the other thread.
     */
    private class create_base extends AsyncTask<Void, Void, Void> {
        private final ArrayList<Integer> ids = new ArrayList<>();
        private final ArrayList<String> names = new ArrayList<>();
        private final ArrayList<String> values = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            fillData(ids, names, values);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            idlist = ids;
            namelist = names;
            valuelist = values;
            adapter.notifyDataSetChanged();
            setTitle(nametilt);
        }
    }

    //разделы правителя: всего монет и сколько из них есть
    private void fillData(ArrayList<Integer> ids, ArrayList<String> names, ArrayList<String> values) {
        try {
            // A new helper and connection are made for every load, since each load closes them
            // again in CloseDB.
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            } else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }
            database = dbOpenHelper.openDataBase();
            ArrayList<String> args = new ArrayList<>();
            // args starts with id_general alone for the name query and is then extended with metal
            // codes, so its order matches the section query's placeholders: first
            // subgeneral.id_general, then each splav_show=?.
            args.add(Integer.toString(id_general));
            Cursor cursor = database.rawQuery("select name from general where _id=?", args.toArray(new String[0]));
            // If no general row matches, nametilt keeps its earlier value, null on the first load,
            // and setTitle receives that.
            if (cursor.moveToNext())
                nametilt = cursor.getString(0);
            cursor.close();
            //показываемые металлы, как в MyCollection
            String splav = "splav_show=-2";
            // splav_show=-2 rows always show and -1 rows only with the donate setting on; these
            // are fixed text, and only the metal codes are bound values.
            if (sp.getBoolean(getString(R.string.APP_PREFERENCES_DONATE), true))
                splav += " or splav_show=-1";
            int[] prefs = {R.string.APP_PREFERENCES_MED, R.string.APP_PREFERENCES_SEREBRO, R.string.APP_PREFERENCES_ZOLOTO, R.string.APP_PREFERENCES_PLATINA};
            // A preference's index in prefs is its metal code: with donate off and only silver on,
            // splav becomes "splav_show=-2 or splav_show=?" with "1" added to args.
            for (int i = 0; i < prefs.length; i++) {
                if (sp.getBoolean(getString(prefs[i]), true)) {
                    splav += " or splav_show=?";
                    args.add(Integer.toString(i));
                }
            }
            //без раритетов, если они не показываются
            String raritet = sp.getBoolean(getString(R.string.APP_PREFERENCES_RAR), true) ? "" : " and monets.raritet!=2";
            // The rarity test sits in the LEFT JOIN's ON clause rather than in WHERE, so sections
            // whose coins are all filtered out still appear; count(monets._id) counts the joined
            // coins and sum(monets.value>0) counts those owned.
            cursor = database.rawQuery("select subgeneral._id, subgeneral.name, count(monets._id), sum(monets.value>0) from subgeneral LEFT JOIN monets On monets.id_subgeneral = subgeneral._id" + raritet +
                    " where subgeneral.id_general=? and (" + splav + ") group by subgeneral._id order by subgeneral._id", args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
                names.add(cursor.getString(1));
                // Shown as owned / total, e.g. 3 owned of 10 gives "3 / 10"; a section with no
                // joined coins has a null sum, which getInt reads as 0, giving "0 / 0".
                values.add(cursor.getInt(3) + " / " + cursor.getInt(2));
            }
            cursor.close();
        } catch (final Throwable t) {
            // The toast is posted to the main thread because fillData runs inside doInBackground.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(Colection.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            // Closing in finally releases the database even after a failure.
            CloseDB();
        }
    }

    public void CloseDB() {
        // Fields are nulled after closing, so a second call, e.g. from onDestroy after a finished
        // load, does nothing.
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
    }

    @Override
    protected void onDestroy() {
        CloseDB();
        super.onDestroy();
    }
}
