/*
 * Shows the razdel_table names in a list; a tap either opens TableActivity at that position or,
 * for a locked table, a dialog. The lock is decided on every tap by mozg(), which reads the
 * preferences afresh, so a purchase or a day's access granted on another screen takes effect on
 * return without restarting this one.
 */
package an.osintsev.caesar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

/**
 * The 15 summary tables (razdel_table). A table opens TableActivity with its position. Without the
 * full version TableActivity has only the first three copper tabs, so positions 3..10 then offer
 * the full version or a day's access instead.
 */
public class TableList extends AppCompatActivity {
    private SharedPreferences mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_main);
        setTitle(getResources().getString(R.string.name_table));
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        ListView listView = findViewById(R.id.listTable);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.table_colection, R.id.nameTable, getResources().getStringArray(R.array.razdel_table)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions 3 to 10 inclusive are locked, eight tables; 0 to 2 and 11 onward
                // always open.
                if ((position >= 3) && (position <= 10) && !mozg()) {
                    new AlertDialog.Builder(TableList.this, R.style.MyAlertDialog)
                            .setMessage(getResources().getString(R.string.msg_fullver))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setNeutralButton(getResources().getString(R.string.byionlyfull),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(TableList.this, FullVersion.class));
                                        }
                                    }
                            )
                            .setPositiveButton(getResources().getString(R.string.byidayfull),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(TableList.this, AdsShow.class));
                                        }
                                    }
                            )
                            .create()
                            .show();
                } else {
                    Intent intent = new Intent(TableList.this, TableActivity.class);
                    // The list position is passed unchanged as the table index.
                    intent.putExtra("an.osintsev.caesar.Table.position", position);
                    startActivity(intent);
                }
            }
        });
    }

    //полная версия или день после рекламы, как в TableActivity
    private boolean mozg() {
        // A stored full-version purchase unlocks everything without checking the ad day.
        if (mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false))
            return true;
        // Both default to 0 when never set; DAY_OF_MONTH is never 0, so with no grant stored the
        // check below always fails.
        int day = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
        int week = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);
        Calendar currentDate = Calendar.getInstance();
        // Access lasts the calendar day: a grant stored as day 14 and week 20 matches only while
        // today is day 14 in week 20, so it ends at midnight.
        return (currentDate.get(Calendar.WEEK_OF_YEAR) == week) && (currentDate.get(Calendar.DAY_OF_MONTH) == day);
    }
}
