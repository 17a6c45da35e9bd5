/*
 * ClickSave asks the system for a new document and ClickLoad, after a confirmation, for an
 * existing one; onActivityResult hands the chosen URI to save_sd or load_sd, which do their work
 * on a background thread. Both open the database through OpenDB, which picks the helper
 * constructor by the stored base path, and close it through CloseDB in their finally blocks. A
 * successful save resets the backup reminder time and the changed-data flag; a load of n lines
 * overwrites the user columns of the rows whose _id is 0 to n-1.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

/**
 * Local backup: saves the user's columns of the monets table to a file the user picks and restores
 * them from one. The file has SaveDrive's format (one line per coin in _id order, every field
 * followed by the delimeter, CRLF), so local and Drive backups are interchangeable.
 */
public class SaveLoadActivity extends Activity {
    /**
     * Request codes that tell the two document-picker results apart in onActivityResult.
     */
    private static final int REQUEST_CODE_SAVE = 12019;
    private static final int REQUEST_CODE_LOAD = 12020;
    /**
     * Suggested file name stem, extension and MIME type; load_sd accepts only names ending in
     * NEW_FILENAMETYPE.
     */
    final String NEW_FILENAME = "caesar", NEW_FILENAMETYPE = ".bup", NEW_TYPE = "caesar/bup";
    private ExternalDbOpenHelper dbOpenHelper;
    /**
     * Set by OpenDB inside a task, then closed and nulled by CloseDB in that task's finally block.
     */
    private SQLiteDatabase database;
    private SharedPreferences mSettings;
    /**
     * Stored database location choice: 0 selects the two-argument ExternalDbOpenHelper
     * constructor, any other value, the default -1 included, the three-argument one.
     */
    private int path = -1;
    ProgressBar myProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveload);
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
        setTitle(getResources().getString(R.string.backup));
        myProgressBar = findViewById(R.id.progressLoad);
        myProgressBar.setVisibility(View.GONE);
    }

    public void ClickSave(View v) {
        Calendar dater = Calendar.getInstance();
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(NEW_TYPE);
        // The title carries today's date without padding, e.g. day 5 of the third month gives
        // caesar_5_3_ then the year and .bup; MONTH counts from 0, hence the +1.
        intent.putExtra(Intent.EXTRA_TITLE, NEW_FILENAME + "_" + dater.get(Calendar.DAY_OF_MONTH) + "_"
                + (dater.get(Calendar.MONTH) + 1) + "_" + dater.get(Calendar.YEAR) + NEW_FILENAMETYPE);
        startActivityForResult(intent, REQUEST_CODE_SAVE);
    }

    public void ClickLoad(View v) {
        // The picker opens only after the user confirms, since a load overwrites the current
        // collection data.
        new AlertDialog.Builder(this, R.style.MyAlertDialog).setTitle(getResources().getString(R.string.backup))
            .setMessage(getResources().getString(R.string.msg_doload))
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Device storage reports a .bup file as application/octet-stream, so every type is
                // offered and load_sd checks the name.
                intent.setType("*/*");
                startActivityForResult(intent, REQUEST_CODE_LOAD);
            }).create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK && resultData != null && resultData.getData() != null) {
            if (requestCode == REQUEST_CODE_SAVE) {
                new save_sd().execute(resultData.getData());
            }
            if (requestCode == REQUEST_CODE_LOAD) {
                new load_sd().execute(resultData.getData());
            }
        }
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    private class save_sd extends AsyncTask<Uri, Void, String> {
        @Override
        protected String doInBackground(Uri... uri) {
            // The lines are built as SaveDrive's copydataout and save_drive build them.
            StringBuilder my_text = new StringBuilder();
            String my_separator = getString(R.string.delimeter);
            try {
                database = OpenDB();
                // load_sd pairs line i of the file with the row whose _id is i, so writing in _id
                // order makes the round trip hold for ids numbered from 0 without gaps.
                Cursor cc = database.rawQuery("SELECT value,quality,coment,myprice,myvf,myxf from monets ORDER BY _id ASC", null);
                while (cc.moveToNext()) {
                    String mycomment = cc.getString(cc.getColumnIndex("coment"));
                    int raznc;
                    try {
                        // myvf is stored as text; a null or non-numeric value makes parseInt throw
                        // and is written as 0.
                        raznc = Integer.parseInt(cc.getString(cc.getColumnIndex("myvf")));
                    } catch (Throwable error) {
                        raznc = 0;
                    }
                    String myspisok = cc.getString(cc.getColumnIndex("myxf"));
                    // Each field ends with the delimiter, written D here: a row 2, 3, comment a,
                    // line break, b, price 10, myvf 1, null myxf becomes 2D3Da(%*)bD10D1DD then
                    // CRLF, and replacing line breaks keeps a comment from splitting its record.
                    my_text.append(cc.getInt(cc.getColumnIndex("value")) + my_separator
                            + cc.getInt(cc.getColumnIndex("quality")) + my_separator
                            + (mycomment != null ? mycomment.replaceAll("\\R", "(%*)") : "") + my_separator
                            + cc.getString(cc.getColumnIndex("myprice")) + my_separator
                            + raznc + my_separator
                            + (myspisok != null ? myspisok : "") + my_separator + "\r\n");
                }
                cc.close();
                // try-with-resources closes the stream even when write throws; the error then
                // reaches the outer catch.
                try (OutputStream out = getContentResolver().openOutputStream(uri[0])) {
                    out.write(my_text.toString().getBytes("UTF-8"));
                }
                // null tells onPostExecute the save worked; any Throwable becomes the error text
                // instead.
                return null;
            } catch (Throwable t) {
                return getString(R.string.errorsave) + t.toString();
            } finally {
                CloseDB();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // A failed save leaves the reminder time and the changed-data flag as they were.
            if (error != null) {
                Toast.makeText(SaveLoadActivity.this, error, Toast.LENGTH_LONG).show();
                return;
            }
            // As after a Drive save: the main screen's backup reminder starts again from now.
            SharedPreferences.Editor ed = mSettings.edit();
            ed.putLong(getString(R.string.APP_PREFERENCES_NOTOFICATION_TIME), System.currentTimeMillis());
            ed.putBoolean(getString(R.string.APP_PREFERENCES_CHANGEDATA), false);
            ed.commit();
            MyCode.alert(getResources().getString(R.string.msg_save), SaveLoadActivity.this);
        }
    }

    private class load_sd extends AsyncTask<Uri, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the bar is shown and reset before
            // any progress arrives.
            myProgressBar.setVisibility(View.VISIBLE);
            myProgressBar.setProgress(0);
        }

        @Override
        protected String doInBackground(Uri... uri) {
            try {
                // Fallback taken from the URI; DISPLAY_NAME replaces it whenever the provider
                // supplies one.
                String name = uri[0].getLastPathSegment();
                try (Cursor cursor = getContentResolver().query(uri[0], new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst())
                        name = cursor.getString(0);
                }
                // Any other name returns loaderrtype before the database is opened.
                if (name == null || !name.endsWith(NEW_FILENAMETYPE))
                    return getString(R.string.loaderrtype);
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                try (InputStream in = getContentResolver().openInputStream(uri[0])) {
                    byte[] buffer = new byte[8192];
                    // Reads until read returns -1 at end of stream, holding the whole file in
                    // memory before parsing.
                    for (int n; (n = in.read(buffer)) > 0; )
                        content.write(buffer, 0, n);
                }
                // Lines and fields are read as SaveDrive's openFileFromFilePickerNew reads them:
                // unparsable numbers become 0, fields missing from a short line keep their defaults.
                ArrayList<BackupMonet> my_backup = new ArrayList<BackupMonet>();
                Scanner scanner = new Scanner(content.toString("UTF-8"));
                String my_separator = getString(R.string.delimeter);
                while (scanner.hasNextLine()) {
                    String records[] = (scanner.nextLine()).split(my_separator);
                    BackupMonet newmonet = new BackupMonet();
                    // parseInt gives 0 for non-numeric text, so a bad number field does not abort
                    // the load.
                    if (records.length > 0) newmonet.my_count = parseInt(records[0]);
                    if (records.length > 1) newmonet.my_quality = parseInt(records[1]);
                    if (records.length > 2) newmonet.my_comment = records[2];
                    if (records.length > 3) newmonet.my_price = records[3];
                    if (records.length > 4) newmonet.my_raznovid = parseInt(records[4]);
                    if (records.length > 5) newmonet.my_list = records[5];
                    my_backup.add(newmonet);
                }
                // Opened only after the whole file parsed, so a read or parse failure never
                // touches the database.
                database = OpenDB();
                // One transaction: either every line is restored or, on an error, no row changes.
                // Line i restores the row whose _id is i, as in SaveDrive's load_drive_new.
                database.beginTransaction();
                try {
                    String myupdate = "update monets set value=?, quality=?, myvf=?, coment=?, myxf=?, myprice=? WHERE _id=?";
                    for (int i = 0; i < my_backup.size(); i++) {
                        // A line past the last _id matches no row and changes nothing; rows beyond
                        // the file's last line keep their values.
                        database.execSQL(myupdate, new Object[]{
                                my_backup.get(i).my_count.intValue(),
                                my_backup.get(i).my_quality.intValue(),
                                my_backup.get(i).my_raznovid.intValue(),
                                String.valueOf(my_backup.get(i).my_comment),
                                String.valueOf(my_backup.get(i).my_list),
                                String.valueOf(my_backup.get(i).my_price),
                                i});
                        // Integer percent of lines done: with 200 lines, i = 4 gives 5*100/200 =
                        // 2, and the last line always gives exactly 100.
                        publishProgress((i + 1) * 100 / my_backup.size());
                    }
                    // Without this call endTransaction rolls every update back, which is how an
                    // exception mid-loop undoes the earlier lines.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return getString(R.string.msg_load);
            } catch (Throwable t) {
                return getString(R.string.errorload) + t.toString();
            } finally {
                CloseDB();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            myProgressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String message) {
            // Success and error messages both arrive here as a toast; unlike a save, a load leaves
            // the changed-data flag alone.
            myProgressBar.setVisibility(View.GONE);
            Toast.makeText(SaveLoadActivity.this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Non-numeric, empty or null text gives 0, e.g. an empty line splits into the single field ""
     * and loads a count of 0.
     */
    private static Integer parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Each call builds a new helper, so CloseDB has to run before the next OpenDB to release the
     * previous one.
     */
    private SQLiteDatabase OpenDB() {
        if (path == 0) {
            dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
        } else {
            dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
        }
        return dbOpenHelper.openDataBase();
    }

    /**
     * The null checks and resets make a second call do nothing.
     */
    public void CloseDB() {
        if (database != null) {
            database.close();
            database = null;
        }
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
            dbOpenHelper = null;
        }
    }

    public void ClickClose(View v) {
        finish();
    }
}
