/*
 * Builds a summary table of a coin collection stored in SQLite. For each enabled section it totals
 * the coins held, counts them by rarity and values them, then shows one row per section and a
 * totals row. onCreate reads display, database and pricing preferences into fields and starts
 * create_base. create_base runs FillDate off the UI thread and then CreateTable on it. FillDate
 * fills parallel per-section lists and running sums that CreateTable reads by the same index, and
 * CloseDB always releases the database afterwards. CreateTable also copies every cell into csvlist
 * as rows of strings.
 */
package an.osintsev.caesar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MyCollection extends AppCompatActivity {
    private ExternalDbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;
    /**
     * general._id values of the enabled sections, in the order they were found. Index i of every
     * other per-section list refers to the section at idlist.get(i), so all lists must be filled
     * in the same loop order.
     */
    private ArrayList<Integer> idlist;
    private ArrayList<String> namelist;
    /**
     * Per section, sum of monets.value over rows with value > 0; diffvaluelist holds the count of
     * those rows.
     */
    private ArrayList<Integer> valuelist;
    /**
     * Per section, count of all rows that pass the filters, including rows whose value is 0.
     */
    private ArrayList<Integer> totalvaluelist;
    private ArrayList<Integer> diffvaluelist;
    /**
     * Per section, summed value of raritet=1 rows that are not quality 7; rarlist is the same for
     * raritet=2.
     */
    private ArrayList<Integer> raritetlist;
    private ArrayList<Integer> rarlist;
    /**
     * Per-section money totals, already rounded to scale decimals and kept as strings for display.
     */
    private ArrayList<String> pricelist;
    /**
     * Header row, section rows and totals row as strings, filled cell by cell alongside the views
     * in CreateTable.
     */
    private ArrayList<ArrayList<String>> csvlist;
    TableLayout table, header;

    /**
     * Running totals that FillDate adds to and CreateTable prints in the totals row. They start at
     * zero when the activity is constructed.
     */
    private int sum_raritetlist = 0, sum_rarlist = 0, sum_valuelist = 0,sum_diffvaluelist=0,sum_totalvaluelist=0;
    private double sum_pricelist = 0;
    boolean b_pricerub = false, b_rar = true, b_donate = true;
    /**
     * valuedollar holds the exchange-rate text read in onCreate; it becomes sena only when
     * b_pricerub is set.
     */
    String znak = "", valuedollar = "65";
    /**
     * Multiplier that GetPrice applies to catalog prices. It stays 1 unless rouble pricing is on
     * and valuedollar parses.
     */
    float sena = 1;
    /**
     * Decimal places for the per-section price column, chosen from sena in onCreate.
     */
    int scale = 1;
    /**
     * Holds a preference index at first, which onCreate then replaces with a text size in sp.
     */
    private int size_text = 3;
    int width = 0;
    /**
     * Fraction of screen width for each of the six columns, in header order; the fractions add up
     * to 1.0.
     */
    private  float columnsize[] = new float[] {0.4f,0.2f,0.1f,0.05f,0.05f,0.2f};
    /**
     * 0 picks the two-argument ExternalDbOpenHelper constructor in FillDate; any other value,
     * including the default -1, picks the three-argument one.
     */
    private int path = -1;
    SharedPreferences sp;
    private SharedPreferences mSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.mycollection_general);
        idlist = new ArrayList<Integer>();
        raritetlist = new ArrayList<Integer>();
        valuelist = new ArrayList<Integer>();
        namelist = new ArrayList<String>();
        rarlist = new ArrayList<Integer>();
        diffvaluelist = new ArrayList<Integer>();
        totalvaluelist = new ArrayList<Integer>();
        pricelist = new ArrayList<String>();
        csvlist= new ArrayList<ArrayList<String>>();
        table = findViewById(R.id.table_main);
        header = findViewById(R.id.table_header);
        table.setStretchAllColumns(true);
        table.setShrinkAllColumns(true);
        header.setStretchAllColumns(true);
        header.setShrinkAllColumns(true);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is stored as a string. The default "-1" marks it unset, and then the
        // resource value is used instead.
        size_text = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_SIZE_TEXT), "-1"));
        if (size_text==-1){
            size_text = Integer.parseInt(getResources().getString(R.string.size_text));
        }

        // Turns the index 0..8 into a size in sp; for example index 3 gives 10, and any other
        // index also falls back to 10.
        switch(size_text) {
            case 0:
                size_text = 6;
                break;
            case 1:
                size_text = 8;
                break;
            case 2:
                size_text = 9;
                break;
            case 3:
                size_text = 10;
                break;
            case 4:
                size_text = 12;
                break;
            case 5:
                size_text = 14;
                break;
            case 6:
                size_text = 16;
                break;
            case 7:
                size_text = 20;
                break;
            case 8:
                size_text = 24;
                break;
            default:
                size_text = 10;
                break;
        }
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);

        b_rar = sp.getBoolean(getString(R.string.APP_PREFERENCES_RAR), true);
        b_donate = sp.getBoolean(getString(R.string.APP_PREFERENCES_DONATE), true);
        valuedollar = mSettings.getString(getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), getString(R.string.kyrs));
        b_pricerub = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB), false);
        // When rouble pricing is on, the stored rate becomes sena; text that does not parse leaves
        // sena at 1.
        if (b_pricerub) {
            try {
                sena = Float.parseFloat(valuedollar);
            } catch (Throwable t) {
                sena = 1;
            }
        }
        // Picks rounding from the multiplier. With sena 1 (no conversion) prices get 2 decimals, a
        // rate of 65 gives 0 decimals, and a rate of 30 keeps the initial 1.
        if (sena <= 1) {
            scale = 2;
        }
        if (sena > 50) {
            scale = 0;
        }




        setTitle(getResources().getString(R.string.mycollection));
        // All preference fields must be set before this, because FillDate and CreateTable read
        // them from the task.
        new create_base().execute();
    }

    /**
     * Runs on the AsyncTask worker thread. It opens the database, builds a shared WHERE suffix
     * from the preferences and runs five passes over the enabled sections, each adding one entry
     * per section to its list.
     */
    public void FillDate() {
        try {

            // The lists are emptied so that each pass appends exactly one value per section.
            idlist.clear();
            namelist.clear();
            valuelist.clear();
            raritetlist.clear();
            rarlist.clear();
            diffvaluelist.clear();
            totalvaluelist.clear();
            pricelist.clear();


            if (path == 0){
                dbOpenHelper = new ExternalDbOpenHelper(MyCollection.this, getResources().getString(R.string.DB_NAME));
            }else{
                dbOpenHelper = new ExternalDbOpenHelper(MyCollection.this, getResources().getString(R.string.DB_NAME), 0 );
            }

            // Every query below uses this handle, and CloseDB in the finally block releases it.
            database = dbOpenHelper.openDataBase();

            //парсим настройки по разделам
            boolean b_raz_pavel1 = sp.getBoolean(getString(R.string.APP_PREFERENCES_PAVEL1), true);
            // Each section switch defaults to true, so a section with no stored preference is
            // included.
            boolean b_raz_petr1 = sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR1), true);
            boolean b_raz_nik1 = sp.getBoolean(getString(R.string.APP_PREFERENCES_NIK1), true);
            boolean b_raz_konst1 = sp.getBoolean(getString(R.string.APP_PREFERENCES_KONS), true);
            boolean b_raz_ek1 = sp.getBoolean(getString(R.string.APP_PREFERENCES_EK1), true);
            boolean b_raz_alex1 = sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEX1), true);
            boolean b_raz_anna = sp.getBoolean(getString(R.string.APP_PREFERENCES_ANNA), true);
            boolean b_raz_petr2 = sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR2), true);
            boolean b_raz_ek2 = sp.getBoolean(getString(R.string.APP_PREFERENCES_EK2), true);
            boolean b_raz_alex2 = sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEX2), true);
            boolean b_raz_liza = sp.getBoolean(getString(R.string.APP_PREFERENCES_LIZA), true);
            boolean b_raz_nik2 = sp.getBoolean(getString(R.string.APP_PREFERENCES_NIK2), true);
            boolean b_raz_alex3 = sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEX3), true);
            boolean b_raz_petr3 = sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR3), true);
            boolean b_raz_ivan4 = sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN4), true);
            //находим включены (true) или нет разделы
            boolean[] idlist_bool = {b_raz_nik2,b_raz_alex3,b_raz_alex2,b_raz_nik1,b_raz_konst1,b_raz_alex1,b_raz_pavel1,b_raz_ek2,b_raz_petr3,b_raz_liza,b_raz_ivan4,b_raz_anna,b_raz_petr2,b_raz_ek1,b_raz_petr1};

            //парсим настройки по драгметаллам
            boolean b_m_platina = sp.getBoolean(getString(R.string.APP_PREFERENCES_PLATINA), true);
            boolean b_m_zoloto = sp.getBoolean(getString(R.string.APP_PREFERENCES_ZOLOTO), true);
            boolean b_m_serebro = sp.getBoolean(getString(R.string.APP_PREFERENCES_SEREBRO), true);
            boolean b_m_med = sp.getBoolean(getString(R.string.APP_PREFERENCES_MED), true);
            //находим по драгметаллам включены (true) или нет
            boolean[] id_splav_bool = {b_m_med,b_m_serebro,b_m_zoloto,b_m_platina};

            //находим какие разделы включены
            for(int i = 0 ; i < 15 ; i++){
                // The position i in idlist_bool is used both as general._id and as the index into
                // the razdel_general name array, so the array order, the resource array and the
                // ids must line up.
                if (idlist_bool[i]) {
                    idlist.add(i);
                    namelist.add(getResources().getStringArray(R.array.razdel_general)[i]);
                }

            }

            //включаем или нет считать средние монеты в коллекции
            String srar = "";
            // With b_rar off, raritet=2 rows are dropped from every pass, so the rarlist pass then
            // matches no rows.
            if(!b_rar){
                srar = " and (monets.raritet!=2) ";
            }

            // Builds the splav_show filter appended to every query. splav_show=-2 is always
            // accepted. For example, with b_donate on and only med and zoloto enabled, it becomes
            // " and (splav_show=-2 or splav_show=-1 or splav_show=0 or splav_show=2)".
            String query = "";
            /*Заполняем общее число монет*/
            //Проставляем драгметалы
            query += " and (splav_show=-2";
            if (b_donate) {
                query += " or ";
                query += "splav_show=-1";
            }
            // The position i in id_splav_bool is the splav_show value it enables: med 0, serebro
            // 1, zoloto 2, platina 3.
            for(int i = 0 ; i < 4 ; i++) {
                if (id_splav_bool[i]){
                    query += " or ";
                    query+= "splav_show="+ Integer.toString(i);
                }

            }
            query += ")";

            // First pass: how many catalog rows each section has after filtering, whether or not
            // any are held.
            for(int i = 0; i < idlist.size() ; i++){
                String SQL_REQUEST = "select count(monets.value) from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id " +
                        "where general._id="+Integer.toString(idlist.get(i))+srar +query ;
                Cursor cursor = database.rawQuery(SQL_REQUEST, null);
                int count = 0;
                // Aggregate queries return a single row; the loop keeps its value.
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);

                }
                totalvaluelist.add(count);
                sum_totalvaluelist+=count;
                cursor.close();

            }

            /*Заполняем значение для номинала*/

            for(int i = 0; i < idlist.size() ; i++){
                // Second pass: for owned rows (value > 0), the total quantity held and the number
                // of distinct rows, shown together later as "sum(count)".
                String SQL_REQUEST = "select sum(monets.value),count(monets.value) from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where general._id="+Integer.toString(idlist.get(i))+" and monets.value>0"+srar +query;
                Cursor cursor = database.rawQuery(SQL_REQUEST, null);
                int count = 0, diffcount = 0;
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    diffcount = cursor.getInt(1);

                }
                valuelist.add(count);
                diffvaluelist.add(diffcount);
                sum_valuelist+=count;
                sum_diffvaluelist+=diffcount;
                cursor.close();

            }

            //Заполняем значение для средних монет
            for(int i = 0; i < idlist.size() ; i++){
                // Third pass: quantity held of raritet=2 coins, leaving out quality 7.
                String SQL_REQUEST = "select sum(monets.value) from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where general._id="+Integer.toString(idlist.get(i))+" and monets.raritet=2 and monets.quality<>7 "+srar +query;
                Cursor cursor = database.rawQuery(SQL_REQUEST, null);
                int count = 0;
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);

                }
                rarlist.add(count);
                sum_rarlist+=count;
                cursor.close();

            }

            //Заполняем значение для редких монет
            for(int i = 0; i < idlist.size() ; i++){
                // Fourth pass: quantity held of raritet=1 coins, leaving out quality 7.
                String SQL_REQUEST = "select sum(monets.value) from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where general._id="+Integer.toString(idlist.get(i))+" and monets.raritet=1 and monets.quality<>7 "+srar +query;
                Cursor cursor = database.rawQuery(SQL_REQUEST, null);
                int count = 0;
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);

                }
                raritetlist.add(count);
                sum_raritetlist+=count;
                cursor.close();

            }

            //Заполняем значение для всего
            for(int i = 0; i < idlist.size() ; i++){
                // Fifth pass: reads each owned row to value it. The column indexes used below
                // follow this select list (1 vf, 2 value, 4 quality, 6 myprice, 8 xf).
                String SQL_REQUEST = "select monets.nominal,monets.vf,monets.value,monets.id_subgeneral,monets.quality,monets._id,monets.myprice,monets.raritet,monets.xf from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id INNER JOIN general On subgeneral.id_general = general._id where general._id="+Integer.toString(idlist.get(i))+" and monets.value>0"+srar +query;
                Cursor cursor = database.rawQuery(SQL_REQUEST, null);
                double total = 0;
                while (cursor.moveToNext()) {
                    // monets.value is the quantity held and multiplies the unit price.
                    float quantity = cursor.getInt(2);
                    String  sVF = cursor.getString(1);

                    int quality = cursor.getInt(4);
                    String mprice = cursor.getString(6);
                    float mpricef;
                    cursor.getInt(7);

                    String sxf = cursor.getString(8);
                    // A non-empty myprice replaces the catalog price and is used as stored,
                    // without the sena factor. A catalog vf of "0" or "" means no price, so that
                    // row adds nothing.
                    if (mprice.equals("")){
                        if (!sVF.equals("0") && !sVF.equals("")){
                            // GetPrice scales the catalog price by quality and sena. For example,
                            // vf "100", quality 3 and sena 1 give 50, and a quantity of 2 adds 100
                            // to total.
                            float vf=Float.parseFloat(GetPrice(sVF,sxf,quality));
                            total+=quantity*vf;
                        }
                    }else{
                        mpricef = Float.parseFloat(mprice);
                        total+= quantity * mpricef;
                    }

                }
                // Rounds half up to scale decimals; for example, 1234.567 with scale 0 becomes
                // "1235".
                pricelist.add(new BigDecimal(total).setScale(scale,BigDecimal.ROUND_HALF_UP).toString());
                // The unrounded total is summed, so the totals row is rounded once on its own
                // rather than built from rounded parts.
                sum_pricelist+=total;
                cursor.close();

            }

        } catch (final Throwable th) {
            // The per-section lists may stop short of idlist, so CreateTable builds no section row.
            idlist.clear();
            // FillDate runs on the worker thread, so the Toast has to be posted to the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MyCollection.this, getString(R.string.errordb) + th.toString(), Toast.LENGTH_LONG).show();
                }
            });

        } finally {
            // Runs after success and after failure, so the database is closed before CreateTable
            // runs.
            CloseDB();
        }
    }

    /**
     * Returns a unit price as text. Qualities 1 to 4 take 10%, 25%, 50% and 100% of vf. Quality 5
     * takes xf and quality 6 takes 125% of xf. Quality 7 is worth "0", and any other quality uses
     * vf. Every result except quality 7 is multiplied by sena; for example, xf "200", quality 6
     * and sena 1 give "250.0". An empty vf returns null, and the only caller already skips that
     * case.
     */
    private String GetPrice(String vfValue,String xfValue,int quality){
        String result = "0";
        if (vfValue.equals("")){
            return null;
        }else {
            switch (quality)
            {
                case 1:
                    result=Float.toString((float)(Float.parseFloat(vfValue)*0.10*sena));
                    break;
                case 2:
                    result=Float.toString((float)(Float.parseFloat(vfValue)*0.25*sena));
                    break;
                case 3:
                    result=Float.toString((float)(Float.parseFloat(vfValue)*0.5*sena));
                    break;
                case 4:
                    result=Float.toString((float)(Float.parseFloat(vfValue)*sena));
                    break;
                case 5:
                    result=Float.toString(Float.parseFloat(xfValue)*sena);
                    break;
                case 6:
                    result=Float.toString((float)(Float.parseFloat(xfValue)*sena*1.25));
                    break;
                case 7:
                    result="0";
                    break;
                default:
                    result=Float.toString(Float.parseFloat(vfValue)*sena);
                    break;
            }
        }
        return result;
    }

    /**
     * Runs on the UI thread from onPostExecute, after FillDate has finished. It reads the
     * per-section lists by the same index i, so they must all be at least as long as idlist.
     */
    public void CreateTable() {
        //ширина экрана для расчёта ширины столбцов
        width = getWindowManager().getDefaultDisplay().getWidth();

        // The header row goes into the separate header table, while section and totals rows go
        // into table.
        TableRow tableRowheader = new TableRow(this);
        tableRowheader.setGravity(Gravity.CENTER);
        ArrayList<String> line = new ArrayList<String>();
        // Six columns, matching both the TableList strings and columnsize.
        for(int i = 0; i < 6; i++){

            TextView tv = new TextView(this);
            tv.setText(getResources().getStringArray(R.array.TableList)[i]);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextSize(size_text);
            tv.setBackgroundResource(R.drawable.table_main);
            // Columns 3 and 4 hold the raritet=1 and raritet=2 figures and get their own header
            // colours.
            switch (i){
                case 3 :
                    tv.setTextColor(getResources().getColor(R.color.BYellow));
                    break;
                case 4 :
                    tv.setTextColor(getResources().getColor(R.color.raritet2));
                    break;
                default:
                    tv.setTextColor(getResources().getColor(R.color.Black));
            }
            // Column width is a share of the screen; for example, a 1080 px display gives the
            // first column 432 px.
            tv.setWidth((int)(width*columnsize[i]));
            tableRowheader.addView(tv);
            line.add(tv.getText().toString());

        }
        header.addView(tableRowheader);
        csvlist.add(line);
        // One row per enabled section. After a database error idlist is empty, so only the header
        // and totals rows appear.
        for(int i = 0 ; i < idlist.size() ; i++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setGravity(Gravity.CENTER);

            TextView tvnamezabral = new TextView(this);
            tvnamezabral.setWidth((int)(width*columnsize[0]));
            tvnamezabral.setGravity(Gravity.LEFT);
            tvnamezabral.setText(namelist.get(i));
            tvnamezabral.setTextSize(size_text);
            tvnamezabral.setBackgroundResource(R.drawable.table_bk);
            tvnamezabral.setTextColor(getResources().getColor(R.color.Black));
            tvnamezabral.setTypeface(Typeface.SERIF);
            tableRow.addView(tvnamezabral);
            ArrayList<String> csvline = new ArrayList<String>();
            csvline.add(namelist.get(i));
            TextView tvs = new TextView(this);
            tvs.setWidth((int)(width*columnsize[1]));
            tvs.setGravity(Gravity.CENTER_HORIZONTAL);
            // Shows the total quantity followed by the number of distinct owned rows, for example
            // "12(9)".
            tvs.setText(Integer.toString(valuelist.get(i))+"("+Integer.toString(diffvaluelist.get(i))+")");
            tvs.setTextSize(size_text);
            tvs.setBackgroundResource(R.drawable.table_bk);
            tvs.setTextColor(getResources().getColor(R.color.Black));
            tvs.setTypeface(Typeface.SERIF);
            tableRow.addView(tvs);
            csvline.add(Integer.toString(valuelist.get(i))+"("+Integer.toString(diffvaluelist.get(i))+")");

            TextView tvsv = new TextView(this);
            tvsv.setWidth((int)(width*columnsize[2]));
            tvsv.setGravity(Gravity.CENTER_HORIZONTAL);
            tvsv.setText(Integer.toString(totalvaluelist.get(i)));
            tvsv.setTextSize(size_text);
            tvsv.setTypeface(Typeface.SERIF);
            tvsv.setBackgroundResource(R.drawable.table_bk);
            tvsv.setTextColor(getResources().getColor(R.color.Black));
            tableRow.addView(tvsv);
            csvline.add(Integer.toString(totalvaluelist.get(i)));

            TextView tvr = new TextView(this);
            tvr.setWidth((int)(width*columnsize[3]));
            tvr.setGravity(Gravity.CENTER_HORIZONTAL);
            tvr.setText(Integer.toString(raritetlist.get(i)));
            tvr.setTextSize(size_text);
            tvr.setTypeface(Typeface.SERIF);
            tvr.setBackgroundResource(R.drawable.table_bk);
            tvr.setTextColor(getResources().getColor(R.color.Black));
            tableRow.addView(tvr);
            csvline.add(Integer.toString(raritetlist.get(i)));

            TextView tvrr = new TextView(this);
            tvrr.setWidth((int)(width*columnsize[4]));
            tvrr.setGravity(Gravity.CENTER_HORIZONTAL);
            tvrr.setText(Integer.toString(rarlist.get(i)));
            tvrr.setTextSize(size_text);
            tvrr.setTypeface(Typeface.SERIF);
            tvrr.setBackgroundResource(R.drawable.table_bk);
            tvrr.setTextColor(getResources().getColor(R.color.Black));
            tableRow.addView(tvrr);
            csvline.add(Integer.toString(rarlist.get(i)));

            TextView tvns = new TextView(this);
            tvns.setWidth((int)(width*columnsize[5]));
            tvns.setGravity(Gravity.CENTER_HORIZONTAL);
            tvns.setText(pricelist.get(i));
            tvns.setTextSize(size_text);
            tvns.setTypeface(Typeface.SERIF);
            tvns.setBackgroundResource(R.drawable.table_bk);
            tvns.setTextColor(getResources().getColor(R.color.Black));
            tableRow.addView(tvns);
            csvline.add(pricelist.get(i));

            table.addView(tableRow);

            csvlist.add(csvline);
               }

            // The totals row uses the running sums from FillDate and the bold header styling.
            TableRow tableRow = new TableRow(this);
            tableRow.setGravity(Gravity.CENTER);

            TextView tvnamezabral = new TextView(this);
            tvnamezabral.setWidth((int)(width*columnsize[0]));
            tvnamezabral.setGravity(Gravity.RIGHT);
            tvnamezabral.setText(getResources().getString(R.string.total)+":  ");
            tvnamezabral.setTextSize(size_text);
            tvnamezabral.setBackgroundResource(R.drawable.table_main);
            tvnamezabral.setTextColor(getResources().getColor(R.color.Black));
            tvnamezabral.setTypeface(Typeface.DEFAULT_BOLD);
            tableRow.addView(tvnamezabral);
            ArrayList<String> csvline = new ArrayList<String>();
            csvline.add(getResources().getString(R.string.total));

            TextView tvs = new TextView(this);
            tvs.setWidth((int)(width*columnsize[1]));
            tvs.setGravity(Gravity.CENTER_HORIZONTAL);
            tvs.setText(Integer.toString(sum_valuelist)+"("+Integer.toString(sum_diffvaluelist)+")");
            tvs.setTextSize(size_text);
            tvs.setBackgroundResource(R.drawable.table_main);
            tvs.setTextColor(getResources().getColor(R.color.Black));
            tvs.setTypeface(Typeface.DEFAULT_BOLD);
            tableRow.addView(tvs);
            csvline.add(Integer.toString(sum_valuelist)+"("+Integer.toString(sum_diffvaluelist)+")");

            TextView tvsv = new TextView(this);
            tvsv.setWidth((int)(width*columnsize[2]));
            tvsv.setGravity(Gravity.CENTER_HORIZONTAL);
            tvsv.setText(Integer.toString(sum_totalvaluelist));
            tvsv.setTextSize(size_text);
            tvsv.setTypeface(Typeface.DEFAULT_BOLD);
            tvsv.setBackgroundResource(R.drawable.table_main);
            tvsv.setTextColor(getResources().getColor(R.color.Black));
            tableRow.addView(tvsv);
            csvline.add(Integer.toString(sum_totalvaluelist));

            TextView tvrv = new TextView(this);
            tvrv.setWidth((int)(width*columnsize[3]));
            tvrv.setGravity(Gravity.CENTER_HORIZONTAL);
            tvrv.setText(Integer.toString(sum_raritetlist));
            tvrv.setTextSize(size_text);
            tvrv.setTypeface(Typeface.DEFAULT_BOLD);
            tvrv.setBackgroundResource(R.drawable.table_main);
            tvrv.setTextColor(getResources().getColor(R.color.Black));
            tableRow.addView(tvrv);
            csvline.add(Integer.toString(sum_raritetlist));

            TextView tvrr = new TextView(this);
            tvrr.setWidth((int)(width*columnsize[4]));
            tvrr.setGravity(Gravity.CENTER_HORIZONTAL);
            tvrr.setText(Integer.toString(sum_rarlist));
            tvrr.setTextSize(size_text);
            tvrr.setTypeface(Typeface.DEFAULT_BOLD);
            tvrr.setBackgroundResource(R.drawable.table_main);
            tvrr.setTextColor(getResources().getColor(R.color.Black));
            tableRow.addView(tvrr);
            csvline.add(Integer.toString(sum_rarlist));

            TextView tvns = new TextView(this);
            tvns.setWidth((int)(width*columnsize[5]));
            tvns.setGravity(Gravity.CENTER_HORIZONTAL);
            // The totals price always uses 1 decimal whatever scale is; for example, 1234.56 is
            // shown as "1234.6".
            tvns.setText(new BigDecimal(sum_pricelist).setScale(1,BigDecimal.ROUND_HALF_UP).toString());
            tvns.setTextSize(size_text);
            tvns.setTypeface(Typeface.DEFAULT_BOLD);
            tvns.setBackgroundResource(R.drawable.table_main);
            tvns.setTextColor(getResources().getColor(R.color.Black));
            tableRow.addView(tvns);
            csvline.add(new BigDecimal(sum_pricelist).setScale(1,BigDecimal.ROUND_HALF_UP).toString());

            table.addView(tableRow);
            csvlist.add(csvline);


    }

    /**
     * Fields are set to null after closing, so a second call does nothing.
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

    /**
     * Runs onPreExecute, doInBackground and onPostExecute in that order, so the table is drawn
     * only after the data is loaded.
     */
    private class create_base extends AsyncTask<Void, Void, Void> {
        ProgressDialog WaitingDialog;

        @Override
        protected void onPreExecute() {

            // Shows an indeterminate, blocking dialog while FillDate runs.
            WaitingDialog = ProgressDialog.show(MyCollection.this,
                    getResources().getString(R.string.mycollectionhead),
                    getResources().getString(R.string.createbody), true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // The table is built first, and the dialog is dismissed afterwards, only if it is
            // still showing.
            CreateTable();
            if (WaitingDialog != null && WaitingDialog.isShowing()) {
                WaitingDialog.dismiss();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            FillDate();
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.col_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // The home button closes this screen, and the mCollection item opens AboutCollection.
        if (item.getItemId() == android.R.id.home) {
                finish();
        } else if (item.getItemId() == R.id.mCollection) {
                intent = new Intent(MyCollection.this, AboutCollection.class);
                startActivity(intent);
        }
        // Returns true for every item, including ones neither branch handles.
        return true;
    }
}
