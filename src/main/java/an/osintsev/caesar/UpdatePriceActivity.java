/*
 * Loads two columns of coin prices from bundled raw text files and writes them into the monets
 * table. onCreate parses the files into my_pricevf and my_pricexf, one float per line, then starts
 * load_base. The task's background step opens the database chosen by the stored base path and
 * updates it row by row inside one transaction, so line n of each file becomes the vf and xf of
 * the row whose _id is n. When the task finishes, it records the update in preferences and closes
 * the activity.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UpdatePriceActivity extends Activity {

    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;
    private SharedPreferences mSettings;
    /**
     * Stored base-path choice. A value of 0 selects the two-argument ExternalDbOpenHelper
     * constructor; any other value, including the -1 default, selects the constructor with the
     * extra 0 argument.
     */
    private int path = -1;
    private ArrayList<Float> my_pricevf;
    private ArrayList<Float> my_pricexf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES),Context.MODE_PRIVATE);
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
        my_pricevf = new ArrayList<>();
        my_pricexf = new ArrayList<>();
        // Both lists are filled here, on the UI thread, before the task starts, because
        // doInBackground reads them by index.
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(getResources().openRawResource(R.raw.pricevf)));
            String line;
            while ((line = br.readLine()) != null) {
                my_pricevf.add(Float.parseFloat(line));
            }
            br.close();
            br = new BufferedReader(
                    new InputStreamReader(getResources().openRawResource(R.raw.pricexf)));
            while ((line = br.readLine()) != null) {
                my_pricexf.add(Float.parseFloat(line));
            }
            br.close();

        }catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(UpdatePriceActivity.this,
                    getResources().getString(R.string.errpriceupdate), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new load_base().execute();
    }


    private class load_base extends AsyncTask<Void, Integer, Void> {

        /**
         * Progress dialog created in onPreExecute and dismissed in onPostExecute, both of which
         * run on the UI thread.
         */
        ProgressDialog WaitingDialog;

        @Override
        protected void onPreExecute() {
            if (WaitingDialog == null) {
                WaitingDialog = ProgressDialog.show(UpdatePriceActivity.this,
                        getResources().getString(R.string.updateprice),
                        getResources().getString(R.string.createhead), true);
            }
        }

        @Override
        protected void onPostExecute(Void result){
            SharedPreferences.Editor ed = mSettings.edit();
            // priceupdate=2 is written even when the database step failed, since doInBackground
            // catches every Throwable and still returns normally.
            ed.putInt("priceupdate",2);
            ed.commit();
            if (WaitingDialog != null && WaitingDialog.isShowing()) {
                WaitingDialog.dismiss();
                WaitingDialog=null;
            }
            finish();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if(path==0) {
                    dbOpenHelper = new ExternalDbOpenHelper(UpdatePriceActivity.this,
                            getResources().getString(R.string.DB_NAME));
                }
                else {
                    dbOpenHelper = new ExternalDbOpenHelper(UpdatePriceActivity.this,
                            getResources().getString(R.string.DB_NAME),0);
                }
                database = dbOpenHelper.openDataBase();
                if (database != null) try {
                    database.beginTransaction();
                    int indx=0;
                    while(indx<my_pricevf.size()){
                        String update = "update monets set "
                                +"vf="+Float.toString(my_pricevf.get(indx))+", "
                                +"xf="+Float.toString(my_pricexf.get(indx))
                                +" WHERE _id="+Integer.toString(indx);
                        database.execSQL(update);
                        indx++;
                        this.publishProgress(indx);
                    }
                    // Marks the batch for commit only after every row succeeded; if any execSQL
                    // throws, endTransaction in the finally block rolls back all the updates.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    if (database != null) {
                        database.close();
                    }
                    if (dbOpenHelper != null){
                        dbOpenHelper.close();
                    }
                }
            } catch (final Throwable ex) {
                // Toasts are posted to the UI thread because doInBackground runs on a worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UpdatePriceActivity.this,
                                getResources().getString(R.string.errordb)+ex.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            // This completion toast is posted after the error toast as well, so both appear when
            // the update fails.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(UpdatePriceActivity.this, R.string.endpriceupdate, Toast.LENGTH_LONG).show();
                }
            });
            return null;
        }
    }
}
