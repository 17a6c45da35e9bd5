/*
 * Shows the coins of one subsection from a local SQLite database and lets the user edit each
 * coin's count, grade, variety, series, comment and purchase price. The user can also filter the
 * list by stock, export it to an .xls file and post each coin to a Parse cloud function. onCreate
 * reads preferences and starts create_base, which loads every row into all_list off the UI thread;
 * getCountRazdel then filters that map into MonetList_list, and SetAds turns it into mData, the
 * row list the MonetRecycler adapter draws. Item clicks open editor activities, and each result
 * callback changes the shared MonetList object and starts an AsyncTask that writes one column.
 * Every database method opens its own helper and connection into the shared fields and releases
 * them through CloseDB. Yandex native ads are loaded into two slots unless the internet flag is
 * set.
 */
package an.osintsev.caesar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * The activity passes itself to the adapter as its click listener, so every tap on a row control
 * arrives in onItemClick with an index into mData.
 */
public class MonetActivityNew extends AppCompatActivity implements MonetRecycler.ItemClickListener {
    /**
     * Both ids come from intent extras and are -1 when absent. id_subgeneral selects the rows of
     * monets and the title row of subgeneral; id_general is forwarded to other activities and
     * picks the razdel name sent by exchange.
     */
    private int id_general, id_subgeneral;
    /**
     * Set during onCreate from FirebaseAuth.getInstance(); the exchange dialog and exchange read
     * the signed-in user from it.
     */
    private FirebaseAuth mAuth;
    /**
     * database and dbOpenHelper are reassigned by each database method before it opens a
     * connection, and CloseDB closes them and sets them back to null.
     */
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;
    /**
     * sp is the default preference file, which holds display options, filter, sort and collection
     * count. mSettings is the named file that holds the purchase flag, the ad day, the database
     * path, the exchange rate and the change flag.
     */
    private SharedPreferences sp,mSettings;
    /**
     * Every loaded row keyed by _id. LinkedHashMap keeps insertion order, which is the SQL ORDER
     * BY order, so each filter in getCountRazdel keeps the chosen sort.
     */
    private LinkedHashMap<Integer,MonetList> all_list=new LinkedHashMap<>();
    /**
     * The filtered list rebuilt by getCountRazdel. Its indexes are what editor activities receive
     * and return as position. It holds the same objects as all_list, so changing a field through
     * one list changes the other.
     */
    private ArrayList<MonetList> MonetList_list = new ArrayList<>();
    /**
     * One pair per drawn row: first is 0 for a coin row or 1 for an ad row; second is the coin's
     * index in MonetList_list, or -1 and -2 for the first and second ad slot.
     */
    private List<Pair<Integer, Integer>> mData = new ArrayList<>();
    private MonetRecycler adapter;
    private String nametilt;
    /**
     * TypeSelectMoney is the stock filter (0 all, 1 none, 2 owned, 3 duplicates).
     * curTypeSelectMoney holds the dialog choice until it is confirmed. TypeSortMoney indexes the
     * NameSort array used in ORDER BY, and CollectionCount is the stored value plus one.
     */
    int TypeSelectMoney, curTypeSelectMoney, TypeSortMoney, CollectionCount;
    /**
     * Both ads are null until their loader succeeds; the adapter receives them as null in its
     * constructor and later through SetNative1 and SetNative2.
     */
    private NativeAd nativeView1 = null;
    private NativeAd nativeView2 = null;
    private NativeAdLoader mNativeAdLoader;
    private NativeAdLoader mNativeAdLoader2;
    /**
     * Retry counters for the two ad loaders; each loader retries a failed load at most three
     * times.
     */
    private Integer errore1, errore2;
    /**
     * Makes setResult(RESULT_OK) run only once, on the first count change saved in this activity.
     */
    private boolean save_intent;
    /**
     * mozg enables the paid features and is true when the purchase flag is set or today matches
     * the stored ad day. mega_mozg copies only the purchase flag. The remaining flags mirror
     * display preferences and are passed to the adapter.
     */
    boolean showdollar, showprice, b_proxod, b_list, mozg, mega_mozg, b_quality, b_rar, b_comment, b_pricerub, b_priceedite, b_hd, b_typelist, b_showexchange, b_showraznovid;
    /**
     * 0 selects the two-argument ExternalDbOpenHelper constructor; any other value, including the
     * -1 default, selects the three-argument one.
     */
    private int path;
    /**
     * True means no ads are requested and SetAds adds no ad rows. It is set when the network check
     * reports offline or when mega_mozg is set.
     */
    private boolean internet;
    /**
     * Multiplier applied to catalogue prices. It stays 1 unless b_pricerub is on, in which case it
     * becomes the parsed valuedollar rate.
     */
    float sena;
    String valuedollar;
    /**
     * Drawn once per onCreate to choose which ad unit ids fill native_main1 and native_main2.
     */
    private Random random;    //показываем все или только легкую рекламу
    private String native_main1 = "";
    private String native_main2 = "";

    /**
     * Defaults before onCreate reads the preferences. Most are replaced there, but sena keeps 1
     * when rouble prices are off, and valuedollar keeps "65" only until the stored rate or the
     * kyrs resource replaces it.
     */
    public MonetActivityNew() {
        errore1 = 0;
        errore2 = 0;
        save_intent = false;
        showdollar = true;
        showprice = true;
        b_proxod = true;
        b_list = true;
        mozg = false;
        mega_mozg = false;
        b_quality = true;
        b_rar = true;
        b_comment = true;
        b_pricerub = false;
        b_priceedite = true;
        b_hd = false;
        b_typelist = true;
        b_showexchange = false;
        path = -1;
        b_showraznovid = true;
        internet = true;
        sena = 1;
        valuedollar = "65";
        random = new Random();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monetnew);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The two preference files are read before anything else, because the ad decision, the
        // database path and every adapter flag depend on them.
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), MODE_PRIVATE);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // mega_mozg is copied before the day check below, so it reflects the purchase flag only,
        // while mozg can still be raised for the current day.
        mozg = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
        mega_mozg = mozg;

        // Offline means no ads. The line after forces the same for a purchased copy, whatever the
        // network state.
        internet = !MyCode.isNetworkOnline(this);
        if (mega_mozg) {
            internet = true;
        }//если выбран режим без рекламы
        //смотрим записан ли признак бирж в настройках
        b_showexchange = sp.getBoolean(getString(R.string.APP_PREFERENCES_AUTOEXCHANGE), false);
        try {
            // The exchange menu appears only when its preference is on and a Firebase user is
            // signed in. Any Throwable from the check is swallowed and leaves the preference value
            // in place.
            if ((mAuth = FirebaseAuth.getInstance()).getCurrentUser() == null)
                b_showexchange = false;
        } catch (Throwable t) {

        }//если не вошли в гугл аккаунт, не показываем биржи
        //если не режим без рекламы
        if (!mozg) {
            //если не полный день после полной версии то показываем рекламу
            int ADSDay = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);//получаем день показа реклам
            // The current week of year and day of month are compared with the two stored integers.
            // For example, with stored values 12 and 20, a day that falls in week 12 and is the
            // 20th sets mozg for this session.
            int ADSMon = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);//получаем месяц показа реклам
            Calendar now = Calendar.getInstance();
            Integer curMonth = now.get(Calendar.WEEK_OF_YEAR);
            Integer curDay = now.get(Calendar.DAY_OF_MONTH);
            //проверяем можно ли показывать на этот день рекламу
            if (curMonth == ADSMon && curDay == ADSDay) {
                // Ad unit ids below are still picked even when mozg was just raised, because this
                // is the same !mozg branch. Whether ads are loaded depends on internet, not on
                // mozg.
                mozg = true;
            }//показываем рекламу
            //случайно показываем все типы рекламы или только легкую
            if (random.nextInt(100) >= getResources().getInteger(R.integer.easy_show)) {//показываем только легкую рекламу
                native_main1 = getString(R.string.native_easy);
                native_main2 = getString(R.string.native_easy);
            } else {//показываем усе
                native_main1 = getString(R.string.native_main1);
                native_main2 = getString(R.string.native_main2);
            }
        }

        // Chooses which database constructor every database method uses. The default -1 leads to
        // the three-argument constructor.
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);

        b_typelist = sp.getBoolean(getString(R.string.APP_PREFERENCES_TYPELIST), true);
        // Extras default to -1. The three string preferences that follow are parsed with
        // Integer.parseInt, so stored text that is not numeric throws here in onCreate.
        id_subgeneral = getIntent().getIntExtra("an.osintsev.caesar.id_subgeneral", -1);
        id_general = getIntent().getIntExtra("an.osintsev.caesar.id_general", -1);
        //считываем тип выбора монет
        TypeSelectMoney = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), "0"));
        //считываем тип сортировки монет
        TypeSortMoney = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESORTMONEY), "0"));
        //количество коллекций
        CollectionCount = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_COUNT_COLLECTION), "0")) + 1;
        //считываем курс доллара
        valuedollar = mSettings.getString(getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), getString(R.string.kyrs));
        //считываем признак hd
        b_hd = sp.getBoolean(getString(R.string.APP_PREFERENCES_HD), true);
        //показывать доллар
        showdollar = sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWDOLLAR), true);
        // Each display flag is read once here and handed to the adapter constructor. Changing the
        // preferences later does not reach this screen until it is created again.
        showprice = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICE), true);
        b_pricerub = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB), false);
        b_rar = sp.getBoolean(getString(R.string.APP_PREFERENCES_RAR), true);
        b_comment = sp.getBoolean(getString(R.string.APP_PREFERENCES_COMMENT), true);
        b_priceedite = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICEEDITE), false);
        b_proxod = sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWPROXOD), true);
        b_showraznovid = sp.getBoolean(getString(R.string.APP_PREFERENCES_RAZNOVID), true);
        b_quality = sp.getBoolean(getString(R.string.APP_PREFERENCES_QUALITY), true);
        b_list = sp.getBoolean(getString(R.string.APP_PREFERENCES_LISTCOINS), true);
        //если показываем цену в рублях, чекаем сколько курс
        if (b_pricerub) {
            // Example: a stored rate of "65" makes sena 65.0, so GetPrice multiplies prices by 65
            // and rounds them to whole numbers, because sena is above 50.
            sena = Float.parseFloat(valuedollar);
        }

        // The recycler shares MonetList_list and mData with the adapter by reference. Later code
        // clears and refills these same lists and calls notifyDataSetChanged instead of giving the
        // adapter new lists.
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(divider);
        // nativeView1 and nativeView2 are still null here; loaded ads reach the adapter later
        // through SetNative1 and SetNative2 from the load listeners.
        adapter = new MonetRecycler(this, MonetList_list, this, mData, nativeView1, nativeView2, b_priceedite, b_showraznovid, id_general, mozg, mega_mozg, b_typelist, showdollar, showprice, b_quality, b_rar, b_comment, b_pricerub, b_hd, id_subgeneral, sena, b_proxod, b_list);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        //если не без реклсмы показываем первую рекламу
        if (!internet)
            createNativeAdLoader();

        // The first ad request has already started by this point when ads are allowed; the second
        // starts only from fillData once the row count is known.
        new create_base().execute();
    }

    /**
     * Shows a non-cancelable spinner, runs both database reads on a worker thread, then filters
     * and titles the list on the UI thread.
     */
    private class create_base extends AsyncTask<Void, Void, Void> {
        ProgressDialog WaitingDialog = null;

        @Override
        protected void onPreExecute() {
            // The dialog is created in onPreExecute, which runs on the UI thread before
            // doInBackground, so it is visible for the whole load.
            WaitingDialog = ProgressDialog.show(MonetActivityNew.this, getResources().getString(R.string.mycollectionhead), getResources().getString(R.string.createbody), true);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Filtering and the adapter refresh happen here, not in doInBackground, because
            // onPostExecute runs on the UI thread.
            getCountRazdel();
            // nametilt stays null when fillTilt finds no subgeneral row or fails.
            setTitle(nametilt);
            if ((WaitingDialog != null) && (WaitingDialog.isShowing()))
                WaitingDialog.dismiss();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // fillData fills all_list before fillTilt runs; each one opens and closes its own
            // connection.
            fillData();
            fillTilt();
            return null;
        }
    }

    /**
     * The parameter is an index into MonetList_list. The caller has already put the new count into
     * that object, and this task writes it to the database and then filters again.
     */
    private class updatemonet_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            getCountRazdel();
        }

        @Override
        protected Void doInBackground(Integer... v) {
            //записываем в базу новое кол-во монет
            SetCountMonet(MonetList_list.get(v[0]).idlist, MonetList_list.get(v[0]).nnmonet);
            // The first saved count change sets RESULT_OK with an empty intent for the activity
            // that started this screen; later changes skip it.
            if (!save_intent) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                save_intent = true;
            }
            //если 0 монет, состояние обратно меняем
            if (MonetList_list.get(v[0]).nnmonet == 0) {
                // When the count drops to zero, the stored grade is reset to 0 in the database and
                // in the shared object. The put writes back the same object all_list already
                // holds.
                SetQualityMonet(MonetList_list.get(v[0]).idlist, 0);
                MonetList cur = MonetList_list.get(v[0]);
                cur.nquality = 0;
                MonetList_list.set(v[0], cur);
                all_list.put(MonetList_list.get(v[0]).idlist, MonetList_list.get(v[0]));
            }
            return null;
        }
    }


    /**
     * Writes the series text of one coin and then filters again.
     */
    private class updatelist_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            getCountRazdel();
        }

        @Override
        protected Void doInBackground(Integer... v) {
            // The index was valid when the task was started; the list is rebuilt only in
            // onPostExecute, after this write.
            SetListMonet(MonetList_list.get(v[0]).idlist, MonetList_list.get(v[0]).list);
            return null;
        }
    }

    /**
     * Writes the comment of one coin and then filters again.
     */
    private class updatecomment_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            getCountRazdel();
        }

        @Override
        protected Void doInBackground(Integer... v) {
            SetCommentMonet(MonetList_list.get(v[0]).idlist, MonetList_list.get(v[0]).s_comment);
            return null;
        }
    }

    /**
     * Writes the purchase price of one coin. SetMypriceMonet does not call NeedSave, unlike the
     * count, series, comment and variety writes.
     */
    private class updateprice_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            getCountRazdel();
        }

        @Override
        protected Void doInBackground(Integer... v) {
            SetMypriceMonet(MonetList_list.get(v[0]).idlist, MonetList_list.get(v[0]).s_myprice);
            return null;
        }
    }

    /**
     * Writes the grade of one coin. SetQualityMonet also does not call NeedSave.
     */
    private class updatequality_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            getCountRazdel();
        }

        @Override
        protected Void doInBackground(Integer... v) {
            SetQualityMonet(MonetList_list.get(v[0]).idlist, MonetList_list.get(v[0]).nquality);
            return null;
        }
    }

    /**
     * Writes the variety number only; onPostExecute is empty, so the list is not filtered again
     * and the adapter is not refreshed afterwards.
     */
    private class updateraznovid_base extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected Void doInBackground(Integer... v) {
            SetRaznovidMonet(MonetList_list.get(v[0]).idlist, MonetList_list.get(v[0]).raznovid_list);
            return null;
        }
    }

    /**
     * Sets the value column for one _id. Database choice, transaction and error handling are the
     * same in each Set*Monet method: open by path, run one UPDATE in a transaction, show
     * SQLException text in a toast, and show any other Throwable after closing.
     */
    private void SetCountMonet(final int id, int kol) {//отправляем количество монет в базу
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            }//осн БД
            else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }//времмен БД
            database = dbOpenHelper.openDataBase();
            // Both values are integers concatenated into the SQL. Example: kol 3 and id 57 give
            // "update monets set value=3 WHERE _id=57".
            String sqlquery = "update monets set value=" + Integer.toString(kol) + " WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(sqlquery);
                database.setTransactionSuccessful();
                // NeedSave runs only when execSQL did not throw; the commit itself happens in
                // endTransaction just below.
                NeedSave();
            } catch (SQLException e) {
                // This method runs inside doInBackground, so the toast is posted to the UI thread
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                // endTransaction commits if setTransactionSuccessful was reached and rolls back
                // otherwise, so a failed UPDATE leaves the row unchanged.
                database.endTransaction();
            }
        } catch (final Throwable t) {
            // This catch covers failures of the helper constructor or openDataBase as well as
            // anything thrown from the inner finally.
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        // Runs on both paths. After the catch has already closed, this call does nothing because
        // CloseDB nulled the fields.
        CloseDB();
    }

    /**
     * Writes the quality column as an integer. It is called both for grade edits and for the reset
     * to 0 when a count reaches zero.
     */
    private void SetQualityMonet(final int id, int quality) {//отправляем состояние монеты в базу
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            }//осн БД
            else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }//времмен БД
            database = dbOpenHelper.openDataBase();
            // Example: quality 5 for id 57 gives "update monets set quality=5 WHERE _id=57".
            String sqlquery = "update monets set quality=" + Integer.toString(quality) + " WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(sqlquery);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }

    /**
     * Writes the variety number into myvf; fillData later reads myvf back as a string and parses
     * it, with text that is not a number becoming 0.
     */
    private void SetRaznovidMonet(final int id, int raznovid) {//отправляем разновидность монеты в базу
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            }//осн БД
            else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }//времмен БД
            database = dbOpenHelper.openDataBase();
            String sqlquery = "update monets set myvf=" + Integer.toString(raznovid) + " WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(sqlquery);
                database.setTransactionSuccessful();
                NeedSave();
            } catch (SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }

    /**
     * The series text is passed as a bound argument, so quotes in it need no escaping.
     * String.valueOf(Object) turns a null argument into the text "null".
     */
    private void SetListMonet(final int id, String list) {//отправляем серию монеты в базу
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            }//осн БД
            else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }//времмен БД
            database = dbOpenHelper.openDataBase();
            String sqlquery = "update monets set myxf=? WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(sqlquery, new Object[]{String.valueOf(list)});
                database.setTransactionSuccessful();
                NeedSave();
            } catch (SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }

    /**
     * The comment is bound the same way as the series. A null comment from the editor is stored as
     * the text "null".
     */
    private void SetCommentMonet(final int id, String comment) {//отправляем комментарий к монете в базу
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            }//осн БД
            else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }//времмен БД
            database = dbOpenHelper.openDataBase();
            String sqlquery = "update monets set coment=? WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(sqlquery, new Object[]{String.valueOf(comment)});
                database.setTransactionSuccessful();
                NeedSave();
            } catch (SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }

    /**
     * The purchase price is stored as text in myprice. GetPrice and GetPriceEdite return it as is
     * whenever it is not empty.
     */
    private void SetMypriceMonet(final int id, String myprice) {//отправляем цену покупки монеты в базу
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            }//осн БД
            else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }//времмен БД
            database = dbOpenHelper.openDataBase();
            String sqlquery = "update monets set myprice=? WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(sqlquery, new Object[]{String.valueOf(myprice)});
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }

    //отбираем монеты по типу выбора
    private void getCountRazdel() {
        // Rebuilds MonetList_list from all_list using the current filter. Example: coins with
        // counts 0, 1 and 2 give one row for filter 1, two for filter 2 and one for filter 3. A
        // value outside 0 to 3 hits default and leaves the list empty.
        MonetList_list.clear();
        switch (TypeSelectMoney) {
            case 0://все монеты
                // Iterating the keys of the LinkedHashMap follows insertion order, so every case
                // keeps the database sort order.
                Iterator iterator = all_list.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = (Integer) iterator.next();
                    MonetList_list.add(all_list.get(key));
                }
                break;
            case 1://нет в наличии
                iterator = all_list.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = (Integer) iterator.next();
                    if (all_list.get(key).nnmonet == 0)
                        MonetList_list.add(all_list.get(key));
                }
                break;
            case 2://есть в наличии
                iterator = all_list.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = (Integer) iterator.next();
                    if (all_list.get(key).nnmonet > 0)
                        MonetList_list.add(all_list.get(key));
                }
                break;
            case 3://дубли
                iterator = all_list.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer key = (Integer) iterator.next();
                    if (all_list.get(key).nnmonet > 1)
                        MonetList_list.add(all_list.get(key));
                }
                break;
            default:
                break;
        }
        //расставляем рекламу и обновляем адаптер
        SetAds();
        // SetAds must run after the list is rebuilt, because every pair it creates holds an index
        // into the new MonetList_list.
        notifyData();
    }

    //заполняем все монеты в список
    private void fillData() {
        // Loads every coin of id_subgeneral into all_list in sort order and replaces null comment,
        // purchase price, variety and series values with empty values. The second ad request
        // starts here when the row count allows it.
        try {
            Cursor cursor;
            all_list.clear();
            String sql_select;
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            }//осн БД
            else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }//врем БД
            database = dbOpenHelper.openDataBase();
            MonetList monet;
            String raritet = "";
            // With rarities hidden, rows with raritet 2 are left out of the query entirely, so
            // every filter, the export and the exchange skip them.
            if (!b_rar) {//если не хотим показывать раритеты
                raritet = " and raritet!=2 ";
            }

            // Example: id_subgeneral 7 with rarities hidden gives "... where id_subgeneral=7 and
            // raritet!=2 ORDER BY" followed by entry TypeSortMoney of the NameSort array.
            sql_select = "select _id,name,raritet,vf,xf,year,value,dvor,quality,coment,myprice,pic_revers,myvf,myxf from monets where id_subgeneral=" + id_subgeneral + raritet + " ORDER BY " + getResources().getStringArray(R.array.NameSort)[TypeSortMoney];

            cursor = database.rawQuery(sql_select, null);
            while (cursor.moveToNext()) {
                monet = new MonetList();
                // Columns are looked up by name, so the order of the SELECT list does not matter.
                // dvor, vf, xf, year and pic_revers keep null when the column is null.
                monet.idlist = cursor.getInt(cursor.getColumnIndex("_id"));
                monet.nnmonet = cursor.getInt(cursor.getColumnIndex("value"));
                monet.raritet = cursor.getInt(cursor.getColumnIndex("raritet"));
                monet.namelist = cursor.getString(cursor.getColumnIndex("name"));
                monet.dvor = cursor.getString(cursor.getColumnIndex("dvor"));
                monet.price = cursor.getString(cursor.getColumnIndex("vf"));
                monet.price_xf = cursor.getString(cursor.getColumnIndex("xf"));
                monet.year = cursor.getString(cursor.getColumnIndex("year"));
                monet.nquality = cursor.getInt(cursor.getColumnIndex("quality"));
                monet.s_comment = cursor.getString(cursor.getColumnIndex("coment"));
                if (monet.s_comment == null)
                    monet.s_comment = "";
                monet.s_myprice = cursor.getString(cursor.getColumnIndex("myprice"));
                if (monet.s_myprice == null)
                    monet.s_myprice = "";

                // myvf may hold null, empty or text; null and empty give 0, and text that
                // Integer.parseInt rejects is caught and also gives 0.
                String raz = cursor.getString(cursor.getColumnIndex("myvf"));
                if (raz == null)
                    raz = "";
                Integer nraz = 0;
                if (!raz.equals("")) {
                    try {
                        nraz = Integer.parseInt(raz);
                    } catch (Throwable t) {
                        nraz = 0;
                    }
                }
                if (nraz == null)
                    nraz = 0;
                monet.raznovid_list = nraz;

                monet.s_pic_revers = cursor.getString(cursor.getColumnIndex("pic_revers"));

                String myxf = cursor.getString(cursor.getColumnIndex("myxf"));
                if (myxf == null)
                    myxf = "";
                monet.list = myxf;

                // Keyed by _id; a duplicate id would replace the earlier object but keep its
                // original place in the order.
                all_list.put(monet.idlist, monet);
            }
            cursor.close();
            //если показываем рекламу, то грузим 2 нативную рекламу
            if (!internet && all_list.size() > 12) {
                // Runs only with ads allowed and more than 12 rows loaded. SetAds places a second
                // ad only when the filtered list has at least 13 coins.
                createNativeAdLoader2();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }

    /**
     * Reads the subsection name for the title. If several rows matched, the last one would win;
     * with none, nametilt is left unchanged.
     */
    private void fillTilt() {
        try {
            Cursor cursor;
            String sql_select;
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            }//осн БД
            else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            }//врем БД
            database = dbOpenHelper.openDataBase();
            // id_subgeneral is an int, so the concatenated query contains only digits.
            sql_select = "select name from subgeneral where _id=" + id_subgeneral;
            cursor = database.rawQuery(sql_select, null);
            while (cursor.moveToNext()) {
                nametilt = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MonetActivityNew.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }

    private void createNativeAdLoader() {
        // Uses the unit id chosen in onCreate, native_main1; images load together with the ad.
        NativeAdRequestConfiguration adRequestConfiguration = new NativeAdRequestConfiguration.Builder(native_main1).setShouldLoadImagesAutomatically(true).build();
        mNativeAdLoader = new NativeAdLoader(this);
        mNativeAdLoader.setNativeAdLoadListener(mNativeAdLoadListener);
        mNativeAdLoader.loadAd(adRequestConfiguration);
    }

    /**
     * Same as the first loader but for slot two with native_main2. Its listener hands the ad to
     * SetNative2.
     */
    private void createNativeAdLoader2() {
        NativeAdRequestConfiguration adRequestConfiguration2 = new NativeAdRequestConfiguration.Builder(native_main2).setShouldLoadImagesAutomatically(true).build();
        mNativeAdLoader2 = new NativeAdLoader(this);
        mNativeAdLoader2.setNativeAdLoadListener(mNativeAdLoadListener2);
        mNativeAdLoader2.loadAd(adRequestConfiguration2);
    }

    private final NativeAdLoadListener mNativeAdLoadListener = new NativeAdLoadListener() {
        @Override
        public void onAdLoaded(NativeAd nativeAd_load) {
            // The field, the adapter and notifyDataSetChanged are changed only on the UI thread,
            // whichever thread delivered the callback.
            runOnUiThread(new Runnable() {
                public void run() {
                    nativeView1 = nativeAd_load;
                    adapter.SetNative1(nativeView1);
                    notifyData();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(AdRequestError e) {
            // Обработка ошибки
            //пробуем загрузить еще
            if (errore1 < 3) {
                // The same loader is reused for each retry. errore1 goes 0, 1, 2, so at most three
                // retries follow the first failure, four requests in all, after which the slot
                // stays empty.
                NativeAdRequestConfiguration adRequestConfiguration = new NativeAdRequestConfiguration.Builder(native_main1).setShouldLoadImagesAutomatically(true).build();
                mNativeAdLoader.loadAd(adRequestConfiguration);
                errore1++;
            }
        }
    };

    private final NativeAdLoadListener mNativeAdLoadListener2 = new NativeAdLoadListener() {
        @Override
        public void onAdLoaded(NativeAd nativeAd_load) {
            // Same handling as slot one, for nativeView2.
            runOnUiThread(new Runnable() {
                public void run() {
                    nativeView2 = nativeAd_load;
                    adapter.SetNative2(nativeView2);
                    notifyData();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(AdRequestError e) {
            // Обработка ошибки
            //пробуем загрузить еще
            if (errore2 < 3) {
                // Retry limit for slot two mirrors slot one: at most three retries, counted by
                // errore2.
                NativeAdRequestConfiguration adRequestConfiguration2 = new NativeAdRequestConfiguration.Builder(native_main2).setShouldLoadImagesAutomatically(true).build();
                mNativeAdLoader2.loadAd(adRequestConfiguration2);
                errore2++;
            }
        }
    };

    //добавление разновидности
    private ActivityResultLauncher<Intent> AddRaznovidLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        // Launchers are field initializers so they are registered during construction, before the
        // activity starts, as registerForActivityResult requires. This one accepts only result
        // code 12017 and needs both the variety and position extras.
        @Override
        public void onActivityResult(ActivityResult result) {
            // getData() is used without a null check, so a result with this code must carry an
            // intent.
            if (result.getResultCode() == 12017) {
                int raznovid = result.getData().getIntExtra("an.osintsev.caesar.raznovid", -1);//номер
                int position = result.getData().getIntExtra("an.osintsev.caesar.position", -1);//позиция в списке
                if (raznovid != -1 && position >= 0) {
                    MonetList cur = MonetList_list.get(position);
                    cur.raznovid_list = raznovid;
                    MonetList_list.set(position, cur);
                    all_list.put(MonetList_list.get(position).idlist, cur);
                    new updateraznovid_base().execute(position);
                }
            }
        }
    });

    //сохранение списка в excel
    private ActivityResultLauncher<Intent> ExcelLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Builds the workbook in a File made from the chosen Uri by FileUtil.from, then copies
            // that file's bytes into the Uri's output stream. Only the outer IOException catch
            // covers the file creation and wwb.write.
            try {
                File file = null;
                // Cancelling the document picker returns something other than RESULT_OK, and
                // nothing is written.
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    // Get a file for the selected Uri
                    file = FileUtil.from(MonetActivityNew.this, result.getData().getData());
                    WritableWorkbook wwb = null;
                    //создаем excel файл
                    wwb = Workbook.createWorkbook(file);
                    //создаем новый лист
                    WritableSheet sheet = wwb.createSheet("Page1", 0);
                    //заполняем 1 строку
                    int col = 0;
                    // Row 0 holds seven headers. col grows only after a successful addCell, so if
                    // a cell fails the next header lands in the same column.
                    Label label0 = new Label(col, 0, getResources().getString(R.string.name_monet));
                    try {
                        sheet.addCell(label0);
                        col++;
                    } catch (RowsExceededException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (WriteException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    Label label1 = new Label(col, 0, getResources().getString(R.string.dvor));
                    try {
                        sheet.addCell(label1);
                        col++;
                    } catch (RowsExceededException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (WriteException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    Label label2 = new Label(col, 0, getResources().getString(R.string.year));
                    try {
                        sheet.addCell(label2);
                        col++;
                    } catch (RowsExceededException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (WriteException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    Label label3 = new Label(col, 0, getResources().getString(R.string.Quality));
                    try {
                        sheet.addCell(label3);
                        col++;
                    } catch (RowsExceededException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (WriteException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    Label label4 = new Label(col, 0, getResources().getString(R.string.Count));
                    try {
                        sheet.addCell(label4);
                        col++;
                    } catch (RowsExceededException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (WriteException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    Label label5 = new Label(col, 0, getResources().getString(R.string.price));
                    try {
                        sheet.addCell(label5);
                        col++;
                    } catch (RowsExceededException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (WriteException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    Label label6 = new Label(col, 0, getResources().getString(R.string.Comment));
                    try {
                        sheet.addCell(label6);
                    } catch (RowsExceededException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (WriteException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    //пишем данные монет
                    for (int i = 0; i < MonetList_list.size(); i++) {
                        // Row r+1 holds coin r of the current filtered list, not of all_list, so
                        // the export matches what the filter shows.
                        int rows = i + 1;
                        // col restarts at 0 for every coin and follows the same rule as the
                        // header: it advances only after a successful addCell.
                        col = 0;
                        Label labe0 = null;
                        labe0 = new Label(col, rows, MonetList_list.get(i).namelist);
                        try {
                            sheet.addCell(labe0);
                            col++;
                        } catch (RowsExceededException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        Label labe1 = null;
                        // Null dvor and comment become empty cells; name and year are passed as
                        // they are.
                        String dvor = "";
                        if (MonetList_list.get(i).dvor != null)
                            dvor = MonetList_list.get(i).dvor;
                        labe1 = new Label(col, rows, dvor);
                        try {
                            sheet.addCell(labe1);
                            col++;
                        } catch (RowsExceededException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        Label labe2 = null;
                        labe2 = new Label(col, rows, MonetList_list.get(i).year);
                        try {
                            sheet.addCell(labe2);
                            col++;
                        } catch (RowsExceededException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        Label labe3 = null;
                        String quality = "";
                        // Grades 1 to 7 map to G, VG, F, VF, XF, UNC and Copy; 0 and any other
                        // value give an empty cell.
                        switch (MonetList_list.get(i).nquality) {
                            case 0:
                                quality = "";
                                break;
                            case 1:
                                quality = "G";
                                break;
                            case 2:
                                quality = "VG";
                                break;
                            case 3:
                                quality = "F";
                                break;
                            case 4:
                                quality = "VF";
                                break;
                            case 5:
                                quality = "XF";
                                break;
                            case 6:
                                quality = "UNC";
                                break;
                            case 7:
                                quality = "Copy";
                                break;
                        }
                        labe3 = new Label(col, rows, quality);
                        try {
                            sheet.addCell(labe3);
                            col++;
                        } catch (RowsExceededException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        Label labe4 = null;
                        // The count is written as text, not as a number cell.
                        labe4 = new Label(col, rows, Integer.toString(MonetList_list.get(i).nnmonet));
                        try {
                            sheet.addCell(labe4);
                            col++;
                        } catch (RowsExceededException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        Label labe5 = null;
                        // GetPrice is indexed by the same i as the list. Example: price "10",
                        // grade 3, sena 1 and no purchase price give "5.00$".
                        labe5 = new Label(col, rows, GetPrice(MonetList_list.get(i).price, MonetList_list.get(i).price_xf, MonetList_list.get(i).nquality, i));
                        try {
                            sheet.addCell(labe5);
                            col++;
                        } catch (RowsExceededException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        Label labe6 = null;
                        String coment = "";
                        if (MonetList_list.get(i).s_comment != null)
                            coment = MonetList_list.get(i).s_comment;
                        labe6 = new Label(col, rows, coment);
                        try {
                            sheet.addCell(labe6);
                            col++;
                        } catch (RowsExceededException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                    // write serialises the whole workbook into the file; close follows, and its
                    // WriteException only shows a toast.
                    wwb.write();
                    try {
                        wwb.close();
                    } catch (WriteException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                    // The bytes of the file are copied a second time through the ContentResolver,
                    // so the chosen document receives the data even when FileUtil's File is a
                    // separate copy.
                    OutputStream outputStream = null;
                    FileInputStream inputStream = null;
                    try {
                        // Copies in 1 KiB chunks. An IOException during the copy shows its error
                        // instead of the success toast.
                        outputStream = getContentResolver().openOutputStream(result.getData().getData());
                        inputStream = new FileInputStream(file);
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }

                        Toast.makeText(MonetActivityNew.this, getResources().getString(R.string.msg_excelsave), Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                    } finally {
                        try {
                            // outputStream is closed before inputStream. If the output close
                            // throws, the input stream is left open. A stream that never opened
                            // is null.
                            if (outputStream != null)
                                outputStream.close();
                            if (inputStream != null)
                                inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } catch (IOException e) {
                Toast.makeText(MonetActivityNew.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    });

    //из полной версии вернулись
    private ActivityResultLauncher<Intent> FullversionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        // Runs after either purchase screen returns, whatever the result code. It refreshes mozg
        // and mega_mozg but leaves internet and the already loaded ads as they are.
        @Override
        public void onActivityResult(ActivityResult result) {
            //проверить почучена ли полная версия
            mozg = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
            mega_mozg = mozg;
            // The same day test as in onCreate: a day unlock sets mozg only, so mega_mozg stays
            // false and the variety limit for early years still applies.
            if (!mozg) {
                //если не полный день после полной версии то показываем рекламу
                int ADSDay = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);//получаем день показа реклам
                int ADSMon = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);//получаем месяц показа реклам
                Calendar now = Calendar.getInstance();
                Integer curMonth = now.get(Calendar.WEEK_OF_YEAR);
                Integer curDay = now.get(Calendar.DAY_OF_MONTH);
                //проверяем можно ли показывать на этот день рекламу
                if (curMonth == ADSMon && curDay == ADSDay) {
                    mozg = true;
                }//показываем рекламу
            }
        }
    });

    //состояние монеты
    private ActivityResultLauncher<Intent> AddQulityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Accepts result code 10 only. A grade of -1 or a negative position is ignored;
            // otherwise the shared object gets the grade and updatequality_base writes it.
            if (result.getResultCode() == 10) {
                //чо делаем если вернулись нормально
                int quality = result.getData().getIntExtra("an.osintsev.caesar.quality", -1);
                //чо делаем если вернулись нормально
                int position = result.getData().getIntExtra("an.osintsev.caesar.position", -1);
                if (quality != -1 && position >= 0) {
                    MonetList cur = MonetList_list.get(position);
                    cur.nquality = quality;
                    MonetList_list.set(position, cur);
                    all_list.put(MonetList_list.get(position).idlist, cur);
                    new updatequality_base().execute(position);
                }
            }
        }
    });

    //комментарий
    private ActivityResultLauncher<Intent> AddCommentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Accepts result code 13. The comment extra is not checked, so a missing extra stores
            // null in the object and "null" in the database.
            if (result.getResultCode() == 13) {
                //чо делаем если вернулись нормально
                String comment = result.getData().getStringExtra("an.osintsev.caesar.comment");
                //чо делаем если вернулись нормально
                int position = result.getData().getIntExtra("an.osintsev.caesar.position", -1);
                if (position >= 0) {
                    MonetList cur = MonetList_list.get(position);
                    cur.s_comment = comment;
                    MonetList_list.set(position, cur);
                    all_list.put(MonetList_list.get(position).idlist, cur);
                    new updatecomment_base().execute(position);
                }
            }
        }
    });

    //цена монеты
    private ActivityResultLauncher<Intent> AddPriceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Accepts result code 15. The new purchase price text replaces s_myprice, and after
            // that the price helpers return it instead of computing one.
            if (result.getResultCode() == 15) {
                //чо делаем если вернулись нормально
                String s_myprice = result.getData().getStringExtra("an.osintsev.caesar.edite");
                //чо делаем если вернулись нормально
                int position = result.getData().getIntExtra("an.osintsev.caesar.position", -1);
                if (position >= 0) {
                    MonetList cur = MonetList_list.get(position);
                    cur.s_myprice = s_myprice;
                    MonetList_list.set(position, cur);
                    all_list.put(MonetList_list.get(position).idlist, cur);
                    new updateprice_base().execute(position);
                }
            }
        }
    });

    //серия монеты
    private ActivityResultLauncher<Intent> AddListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Accepts result code 11034 and stores the returned series text before updatelist_base
            // writes it.
            if (result.getResultCode() == 11034) {
                //чо делаем если вернулись нормально
                String my_list = result.getData().getStringExtra("an.osintsev.caesar.my_list");
                //чо делаем если вернулись нормально
                int position = result.getData().getIntExtra("an.osintsev.caesar.position", -1);
                if (position >= 0) {
                    MonetList cur = MonetList_list.get(position);
                    cur.list = my_list;
                    MonetList_list.set(position, cur);
                    all_list.put(MonetList_list.get(position).idlist, cur);
                    new updatelist_base().execute(position);
                }
            }
        }
    });

    //количество монет
    private ActivityResultLauncher<Intent> AddMonetLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // RESULT_OK with a count of -1 or a negative position is ignored. A count of 0 also
            // resets the grade inside updatemonet_base.
            if (result.getResultCode() == RESULT_OK) {
                int kol = result.getData().getIntExtra("an.osintsev.caesar.kol.monet", -1);//получаем значение
                int position = result.getData().getIntExtra("an.osintsev.caesar.position", -1);
                if (kol != -1 && position >= 0) {
                    MonetList cur = MonetList_list.get(position);
                    cur.nnmonet = kol;
                    MonetList_list.set(position, cur);
                    all_list.put(MonetList_list.get(position).idlist, cur);
                    new updatemonet_base().execute(position);
                }
            }
        }
    });

    //--------------------создание меню
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The exchange item's visibility follows b_showexchange as set in onCreate.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.monet, menu);
        MenuItem item = menu.findItem(R.id.mexchange);
        if (b_showexchange) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // The home arrow enabled in onCreate only finishes the activity.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.mexcel) {//excel
            // Export needs mozg. Otherwise the dialog offers the purchase screen or the one-day
            // screen, both of which go through FullversionLauncher.
            if (mozg) {
                //сохраняем список монет в excel
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/x-excel");
                Calendar c = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1. There is no zero padding, so day 5
                // of the third month gives a name starting "5_3_" and followed by the year.
                String curmon = Integer.toString(c.get(Calendar.MONTH) + 1);
                String name = c.get(Calendar.DAY_OF_MONTH) + "_" + curmon + "_" + c.get(Calendar.YEAR) + ".xls";
                intent.putExtra(Intent.EXTRA_TITLE, name); // Default file name
                ExcelLauncher.launch(intent);
            } else {//if not fulldayonly
                new AlertDialog.Builder(this, R.style.MyAlertDialog)
                        .setTitle(getResources().getString(R.string.saveexcel))
                        .setMessage(getResources().getString(R.string.msg_fullver))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GotoFullversionBuy();
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GotoFullversionOnDay();
                            }
                        })
                        .create().show();
            }//if not fulldayonly
        } else if (id == R.id.mcount) {//фильтр по наличию
            monet_show();
        } else if (id == R.id.mexchange) {//автообмен
            // The confirmation shows CollectionCount after "n=", the same value that is sent with
            // each coin.
            new AlertDialog.Builder(this, R.style.MyAlertDialog)
                    .setTitle(getResources().getString(R.string.autoexchangestr))
                    .setMessage(getResources().getString(R.string.msg_exchangestr) + "\nn=" + Integer.toString(CollectionCount))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The chain starts at index 0 only when a user is signed in, and the
                            // menu item is hidden so it cannot be started twice from this menu.
                            if (mAuth.getCurrentUser() != null) {
                                exchange(0);
                                item.setVisible(false);
                            }
                        }
                    })
                    .create().show();
        }
        return true;
    }

    /**
     * Posts coin position to the cloud function named by R.string.SetFond. The success callback
     * calls exchange(position + 1), so coins go one at a time in list order, and an error shows an
     * alert and ends the chain. An empty list does nothing; reaching the end shows a done toast.
     */
    private void exchange(int position) {
        if (MonetList_list.size() > 0) {
            if (position < MonetList_list.size()) {
                // A new non-cancelable spinner is shown for each coin with progress such as "3/20"
                // and is dismissed in the callback.
                ProgressDialog WaitingDialog = new ProgressDialog(MonetActivityNew.this, R.style.MyAlertDialog);
                WaitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                WaitingDialog.setMessage(Integer.toString(position + 1) + "/" + Integer.toString(MonetList_list.size()));
                WaitingDialog.setCancelable(false);
                WaitingDialog.show();
                //собираем параметры монеты для отправки
                String razdel = "";
                // Index id_general into the save_razdel array, with an empty string when the id is
                // out of range, including -1.
                if (id_general >= 0 && id_general < getResources().getStringArray(R.array.save_razdel).length)
                    razdel = getResources().getStringArray(R.array.save_razdel)[id_general];
                String year = MonetList_list.get(position).year;
                // An empty price column counts as 0, as GetPrice shows it with no price. The
                // value is multiplied by the valuecurrnecy integer resource before sending.
                float price = MonetList_list.get(position).price.equals("") ? 0 : Float.parseFloat(MonetList_list.get(position).price) * getResources().getInteger(R.integer.valuecurrnecy);//цена в валюте
                // Only a zero price is replaced. Example: raritet 2 with an empty or zero price
                // sends -2; raritet 0 keeps 0; other values keep the computed price.
                if (MonetList_list.get(position).raritet != null && price == 0) {//цена для раритетов
                    if (MonetList_list.get(position).raritet == 2)
                        price = -2;
                    if (MonetList_list.get(position).raritet == 0)
                        price = 0;
                }
                // The mint is appended after a space when present. Example: year "1812" and dvor
                // "СПБ" give "1812 СПБ".
                String yearmw = year;
                if (MonetList_list.get(position).dvor != null)
                    yearmw = year + " " + MonetList_list.get(position).dvor;
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Coin ids are sent with 500000 added. Example: _id 57 becomes 500057.
                params.put("idMonet", MonetList_list.get(position).idlist + 500000);
                params.put("NameMonet", MonetList_list.get(position).namelist);
                params.put("Pic", MonetList_list.get(position).s_pic_revers);
                params.put("Price", price);
                params.put("Razdel", razdel);
                params.put("YearMint", yearmw);
                params.put("nnmonet", MonetList_list.get(position).nnmonet);
                params.put("CollectionCount", CollectionCount);
                params.put("UID", mAuth.getCurrentUser().getUid());
                // have and want are 1 when the lower-cased comment contains обмен or ищу
                // respectively. Both can be 1 for one coin.
                if (MonetList_list.get(position).s_comment.toLowerCase().contains("обмен"))
                    params.put("have", 1);
                else
                    params.put("have", 0);
                if (MonetList_list.get(position).s_comment.toLowerCase().contains("ищу"))
                    params.put("want", 1);
                else
                    params.put("want", 0);
                //дополнительная защита
                params.put(getResources().getString(R.string.MyKey), DeCode.decode(getString(R.string.GarryKey), DeCode.GetKey(getString(R.string.TrueKey), getString(R.string.default_web_client_id).substring(4, 14))));
                // The call runs in the background. Its callback dismisses this coin's spinner
                // before it either alerts or moves to the next coin.
                ParseCloud.callFunctionInBackground(getResources().getString(R.string.SetFond), params, new FunctionCallback<java.util.List<ParseObject>>() {
                    public void done(java.util.List<ParseObject> resultlist, ParseException e) {
                        if ((WaitingDialog != null) && (WaitingDialog.isShowing()))
                            WaitingDialog.dismiss();
                        if (e != null) {
                            MyCode.alert(e.getMessage(), MonetActivityNew.this);
                        } else {
                            //дальше пушить
                            exchange(position + 1);
                        }
                    }
                });
            } else {//если все перепостили
                Toast.makeText(MonetActivityNew.this, getResources().getString(R.string.msg_makeexchange), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds mData from MonetList_list. With fewer than 4 coins, or with ads off, every coin
     * gets a row, plus one ad row at the end when ads are on, so an empty list with ads shows only
     * the ad. Otherwise ad -1 follows index 2, and ad -2 follows index size-2 when there are at
     * least 13 coins.
     */
    private void SetAds()
    //расставляем рекламные блоки в списке
    {
        final Integer ITEM_TYPE_NORMAL = 0, ITEM_TYPE_ADS = 1;
        mData.clear();
        if (MonetList_list.size() < 4 || internet)//если запросили мало монет или нет нативной рекламы показываем без нее
        {
            for (int i = 0; i < MonetList_list.size(); i++) {
                mData.add(new Pair<>(ITEM_TYPE_NORMAL, i));
            }
            //рекламный блок в конце списка
            if (!internet) {
                mData.add(new Pair<>(ITEM_TYPE_ADS, -1));
            }
        } else {//реклама внутри списка
            // Example with 15 coins: pos_ns2 is 13, giving rows 0, 1, 2, ad -1, 3 to 13, ad -2,
            // 14, so 17 rows in all. With 4 to 12 coins only the first ad appears.
            int pos_ns = 2;//позиция, захардкодил
            int pos_ns2 = -1;
            if (MonetList_list.size() >= 13)
                pos_ns2 = MonetList_list.size() - 2;
            for (int i = 0; i < MonetList_list.size(); i++) {
                mData.add(new Pair<>(ITEM_TYPE_NORMAL, i));
                if (i == pos_ns) {
                    mData.add(new Pair<>(ITEM_TYPE_ADS, -1));
                }
                if (i == pos_ns2) {
                    mData.add(new Pair<>(ITEM_TYPE_ADS, -2));
                }
            }
        }
    }

    //переход на день без рекламы одного дня
    private void GotoFullversionOnDay() {
        // Both full-version routes return through FullversionLauncher, so the flags are read again
        // when either screen closes.
        Intent intent = new Intent(this, AdsShow.class);
        FullversionLauncher.launch(intent);
    }

    //переход на день без рекламы постоянно
    private void GotoFullversionBuy() {
        Intent intent = new Intent(this, FullVersion.class);
        FullversionLauncher.launch(intent);
    }

    /**
     * The position argument is the clicked row's index in mData, not in MonetList_list. The coin
     * index is taken from that row's pair.
     */
    @Override
    public void onItemClick(View view, int position) {//кликнули на элемент
        if (mData.size() <= position || position < 0)//не должно быть но все же
        {
            return;
        }
        // second is the coin index for coin rows. The check below bounds it from above only.
        int pos = mData.get(position).second;
        if (MonetList_list.size() <= pos)//не должно быть, но все таки
        {
            return;
        }

        // The clicked control is chosen by view id. Viewing screens use startActivity, while
        // editing screens use a launcher whose callback receives the position sent here.
        if (view.getId() == R.id.iconproxod) {//клик на картинку прохода
            String s_dvor = "";
            if (MonetList_list.get(pos).dvor != null)
                s_dvor = MonetList_list.get(pos).dvor;
            Intent intent_proxod = new Intent(MonetActivityNew.this, ProxodActivity.class);
            intent_proxod.putExtra("an.osintsev.caesar.id_monet", MonetList_list.get(pos).idlist);
            intent_proxod.putExtra("an.osintsev.caesar.id_general", id_general);
            intent_proxod.putExtra("an.osintsev.caesar.name_monet", MonetList_list.get(pos).namelist + " " + MonetList_list.get(pos).year + " " + s_dvor);
            startActivity(intent_proxod);
        } else if (view.getId() == R.id.iconbuy) {//клик на картинку покупки
            // dvor may be null here; market_show concatenates it as it is.
            market_show(MonetList_list.get(pos).namelist, MonetList_list.get(pos).year, MonetList_list.get(pos).dvor);
        } else if (view.getId() == R.id.iconmonet) {//клик на картинку подробностей
            Intent FullMonet = new Intent(MonetActivityNew.this, FullMonetActivity.class);
            FullMonet.putExtra("an.osintsev.caesar.id_monet", MonetList_list.get(pos).idlist);
            FullMonet.putExtra("an.osintsev.caesar.id_general", id_general);
            startActivity(FullMonet);
        } else if (view.getId() == R.id.comment) {//клик на картинку комментария
            // Comment editing needs mozg; otherwise the dialog offers purchase or the one-day
            // route.
            if (!mozg)//если не в полном режиме
            {
                new AlertDialog.Builder(this, R.style.MyAlertDialog)
                        .setTitle(getResources().getString(R.string.Comment))
                        .setMessage(getResources().getString(R.string.msg_fullver))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GotoFullversionBuy();
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GotoFullversionOnDay();
                            }
                        })
                        .create().show();

            } else {
                String coment = MonetList_list.get(pos).s_comment;
                if (coment == null)
                    coment = "";
                Intent Addcomment = new Intent(MonetActivityNew.this, AddCommentActivity.class);
                Addcomment.putExtra("an.osintsev.caesar.comment", coment);//для записи
                Addcomment.putExtra("an.osintsev.caesar.position", pos);//позиция для записи
                Addcomment.putExtra("an.osintsev.caesar.name_monet", MonetList_list.get(pos).namelist + " " + MonetList_list.get(pos).year);//название монеты
                AddCommentLauncher.launch(Addcomment);
            }

        } else if (view.getId() == R.id.listcoins)//клик на картинку серии монет
        {
            if (!mozg)//если не в полном режиме
            {
                new AlertDialog.Builder(this, R.style.MyAlertDialog)
                        .setTitle(getResources().getString(R.string.setting_listsmall))
                        .setMessage(getResources().getString(R.string.msg_fullver))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GotoFullversionBuy();
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GotoFullversionOnDay();
                            }
                        })
                        .create().show();
            } else {
                String my_list = MonetList_list.get(pos).list;
                if (my_list == null)
                    my_list = "";
                Intent AddMyList = new Intent(MonetActivityNew.this, AddSeriaActivity.class);
                AddMyList.putExtra("an.osintsev.caesar.list", my_list);//для записи
                AddMyList.putExtra("an.osintsev.caesar.position", pos);//позиция для записи
                AddMyList.putExtra("an.osintsev.caesar.name_monet", MonetList_list.get(pos).namelist + " " + MonetList_list.get(pos).year);//название монеты
                AddListLauncher.launch(AddMyList);
            }

        } else if (view.getId() == R.id.iconPensil) {//редактируем цену покупки
            // The price editor is seeded with the current purchase price or with a computed one.
            // In dollar mode the computed one is unrounded text such as "1.0".
            String mnyprice = GetPriceEdite(MonetList_list.get(pos).price, MonetList_list.get(pos).price_xf, MonetList_list.get(pos).nquality, pos);//запись цены
            Intent mypricekol = new Intent(MonetActivityNew.this, EditePrice.class);
            mypricekol.putExtra("an.osintsev.caesar.edite", mnyprice);//цена
            mypricekol.putExtra("an.osintsev.caesar.name_monet", MonetList_list.get(pos).namelist + " " + MonetList_list.get(pos).year);//название монеты
            mypricekol.putExtra("an.osintsev.caesar.position", pos);//позиция
            AddPriceLauncher.launch(mypricekol);
        } else if (view.getId() == R.id.nmonet) {//клик на количество монет
            // The first tap on an empty count sets it to 1 and saves it without opening an editor;
            // later taps open AddMonetActivity with the current count.
            if (MonetList_list.get(pos).nnmonet == 0)//монеты еще нет, ставим одну
            {
                MonetList cur = MonetList_list.get(pos);
                cur.nnmonet = 1;
                MonetList_list.set(pos, cur);
                all_list.put(MonetList_list.get(pos).idlist, cur);
                new updatemonet_base().execute(pos);
            } else//меняем количество
            {
                Intent numizmatkol = new Intent(MonetActivityNew.this, AddMonetActivity.class);
                numizmatkol.putExtra("an.osintsev.caesar.kol_monet", MonetList_list.get(pos).nnmonet);//количество
                numizmatkol.putExtra("an.osintsev.caesar.name_monet", MonetList_list.get(pos).namelist + " " + MonetList_list.get(pos).year);//название монеты
                numizmatkol.putExtra("an.osintsev.caesar.position", pos);//позиция
                AddMonetLauncher.launch(numizmatkol);
            }
        } else if (view.getId() == R.id.iconraznovid) {//уточнение разновидности
            // The variety screen opens when mega_mozg is set, or when mozg is set and the year is
            // after 1760. Example: a day unlock with year 1812 opens it, while year 1740 shows the
            // purchase-only dialog. year must parse as an integer, or this line throws.
            if (!mega_mozg && (!mozg || Integer.parseInt(MonetList_list.get(pos).year) <= 1760))//если не в полном дне, покажем рекламу наверно
            {
                // After 1760 the dialog offers both purchase and day unlock; for 1760 and earlier
                // it offers purchase only, since a day unlock does not pass the test above.
                if (Integer.parseInt(MonetList_list.get(pos).year) > 1760) {
                    new AlertDialog.Builder(this, R.style.MyAlertDialog)
                            .setTitle(getResources().getString(R.string.raznovid_1917_1761))
                            .setMessage(getResources().getString(R.string.msg_fullver))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    GotoFullversionBuy();
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    GotoFullversionOnDay();
                                }
                            })
                            .create().show();
                } else
                    new AlertDialog.Builder(this, R.style.MyAlertDialog)
                            .setTitle(getResources().getString(R.string.raznovid_1760_1700))
                            .setMessage(getResources().getString(R.string.msg_onlyfullver))
                            .setNegativeButton(android.R.string.cancel, null)
                            .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    GotoFullversionBuy();
                                }
                            })
                            .create().show();

            } else {
                String s_dvor = "";
                if (MonetList_list.get(pos).dvor != null)
                    s_dvor = MonetList_list.get(pos).dvor;
                Intent intent = new Intent(MonetActivityNew.this, RaznovidActivity.class);
                intent.putExtra("an.osintsev.caesar.id_monet", MonetList_list.get(pos).idlist);
                intent.putExtra("an.osintsev.caesar.info_year", MonetList_list.get(pos).year + " " + s_dvor);
                intent.putExtra("an.osintsev.caesar.info_name", MonetList_list.get(pos).namelist);
                intent.putExtra("an.osintsev.caesar.raznovid", MonetList_list.get(pos).raznovid_list);
                intent.putExtra("an.osintsev.caesar.position", pos);
                AddRaznovidLauncher.launch(intent);
            }
        } else if (view.getId() == R.id.iconQuality) {//уточнение состояния
            // Grade editing needs mozg, which either a purchase or a day unlock gives.
            if (mozg)
            {
                Intent intent = new Intent(MonetActivityNew.this, AddQualityActivity.class);
                intent.putExtra("an.osintsev.caesar.quality", MonetList_list.get(pos).nquality);//состояние как есть
                intent.putExtra("an.osintsev.caesar.name_monet", MonetList_list.get(pos).namelist + " " + MonetList_list.get(pos).year);//название монеты
                intent.putExtra("an.osintsev.caesar.position", pos);//позиция
                AddQulityLauncher.launch(intent);
            } else {
                new AlertDialog.Builder(this, R.style.MyAlertDialog)
                        .setTitle(getResources().getString(R.string.Quality))
                        .setMessage(getResources().getString(R.string.msg_fullver))
                        .setNegativeButton(android.R.string.cancel, null)
                        .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GotoFullversionBuy();
                            }
                        })
                        .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GotoFullversionOnDay();
                            }
                        })
                        .create().show();
            }
        }
    }

    /**
     * Offers the stores named in market_name; entry k of market_http is the prefix for option k.
     * Options 0 and 2 join name and year with spaces; option 1 adds "&q=" and joins them with "+";
     * option 2 also adds the mint, and a null mint becomes the text "null".
     */
    private void market_show(final String nm, final String year, final String md) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.seachcoin));
        builder.setItems(getResources().getStringArray(R.array.market_name), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getStringArray(R.array.market_http)[item] + nm + " " + year));
                    startActivity(intent);
                }
                if (item == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getStringArray(R.array.market_http)[item] + "&q=" + nm + "+" + year));
                    startActivity(intent);

                }
                if (item == 2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The query text is put into the URI without encoding, so the spaces are
                    // passed to Uri.parse as they are.
                    intent.setData(Uri.parse(getResources().getStringArray(R.array.market_http)[item] + nm + " " + year + " " + md + "&partner=PARTNER_ID"));
                    startActivity(intent);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void monet_show() {
        // The dialog edits curTypeSelectMoney; TypeSelectMoney changes only on Yes, so Cancel
        // keeps the current filter.
        curTypeSelectMoney = TypeSelectMoney;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialog);
        builder.setTitle(getResources().getString(R.string.Nalichie));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //записываем что выбрали
                TypeSelectMoney = curTypeSelectMoney;
                //сохраняем параметр
                SharedPreferences.Editor ed = sp.edit();
                // The filter is stored as a string because onCreate reads it with getString and
                // parseInt.
                ed.putString(getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), Integer.toString(TypeSelectMoney));
                ed.commit();
                // Filtering again uses the all_list already in memory; the database is not read
                // again.
                getCountRazdel();
            }
        });
        String[] lvl = getResources().getStringArray(R.array.monet_style);
        builder.setSingleChoiceItems(lvl, TypeSelectMoney, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                curTypeSelectMoney = item;
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The null check covers calls made before onCreate has built the adapter.
     */
    private synchronized void notifyData() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Safe to call repeatedly: each field is closed once and then set to null, so later calls do
     * nothing.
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

    private void NeedSave() {
        // MyCode.needsave is a static flag, so only the first data change while it is false writes
        // the change flag and the current time into mSettings; later calls do nothing while it
        // stays true.
        if (!MyCode.needsave) {
            SharedPreferences.Editor ed = mSettings.edit();
            ed.putBoolean(getString(R.string.APP_PREFERENCES_CHANGEDATA), true);
            ed.commit();
            MyCode.needsave = true;
            // Milliseconds since the epoch, stored under the notification time key together with
            // the change flag.
            long time = System.currentTimeMillis();//для напоминалки
            SharedPreferences.Editor edi = mSettings.edit();
            edi.putLong(getString(R.string.APP_PREFERENCES_NOTOFICATION_TIME), time);//в сохранялку
            edi.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and the finish call that follows
        // repeats it.
        super.onBackPressed();
        finish();
    }

    //при закрытии
    @Override
    protected void onDestroy() {
        // Releases any connection still held in the shared fields before the activity is
        // destroyed.
        CloseDB();
        super.onDestroy();
    }

    /**
     * Builds the price text shown in the Excel export. An empty base price gives s_myprice ("" when
     * unset). A non-empty personal price (s_myprice) is returned as is. Otherwise the price is
     * scaled by the quality and by sena, rounded, and suffixed with "$" in dollar mode. s_myprice
     * must not be null, since equals is called on it.
     */
    private String GetPrice(String price, String price_xf, int quality, int position) {

        // price must not be null, since equals is called on it; fillData leaves vf null when the
        // column is null.
        if (price.equals(""))//если она пустая
        {
            return MonetList_list.get(position).s_myprice;
        }

        //если запись цены не пустая, то берем только ее
        if (!MonetList_list.get(position).s_myprice.equals("")) {
            return MonetList_list.get(position).s_myprice;
        }
        // Decimal places depend on sena: 2 when sena is at most 1, 1 from just above 1 up to 50,
        // and 0 above 50. Example: sena 65 rounds 1625.4 to "1625".
        int int_pricerub = 1;
        if (sena <= 1)
            int_pricerub = 2;
        if (sena > 50)
            int_pricerub = 0;
        float new_price;
        // Grades 1 to 3 scale the base price by 0.10, 0.25 and 0.5. Grade 4 and ungraded use it
        // unchanged. Grade 5 uses price_xf, and grade 6 uses price_xf times 1.25. Example:
        // price_xf "20", sena 65, grade 6 gives 1625.
        switch (quality) {
            case 0:
                new_price = Float.parseFloat(price) * sena;
                break;
            case 1:
                new_price = (float) ((Float.parseFloat(price) * 0.10) * sena);
                break;
            case 2:
                new_price = (float) (((Float.parseFloat(price)) * 0.25) * sena);
                break;
            case 3:
                new_price = (float) (((Float.parseFloat(price)) * 0.5) * sena);
                break;
            case 4:
                new_price = Float.parseFloat(price) * sena;
                break;
            case 5:
                new_price = Float.parseFloat(price_xf) * sena;
                break;
            case 6:
                new_price = (float) (Float.parseFloat(price_xf) * sena * 1.25);
                break;
            case 7:
                // A copy shows the copycoins text and no price, so the rounding and "$" steps
                // below are never reached for grade 7.
                return getResources().getString(R.string.copycoins);
            default:
                new_price = Float.parseFloat(price) * sena;
                break;
        }
        String txt = Float.toString(new_price);
        if (quality != 7) {
            // The float is widened exactly to a BigDecimal and then rounded half up to the scale
            // chosen above. Example: 5.0 at scale 2 becomes "5.00".
            Float end = new Float(new_price);
            BigDecimal b = new BigDecimal(end);
            b = b.setScale(int_pricerub, BigDecimal.ROUND_HALF_UP);//до 2 знаков
            txt = b.toString();
        }

        // "$" is added only in dollar mode; in rouble mode the number is returned bare.
        if (!b_pricerub && quality != 7) {
            txt += "$";
        }
        return txt;
    }

    //записывает цену монеты в зависимости от состояния в поле редактирования
    private String GetPriceEdite(String price, String price_xf, int quality, int position) {

        // Seeds the price editor by the same rules as GetPrice, with three differences: a copy
        // returns "0", only rouble mode rounds, and dollar mode returns plain Float.toString text
        // without "$". Example: price "10", grade 1, sena 1 gives "1.0".
        if (price.equals(""))//если она пустая
        {
            return MonetList_list.get(position).s_myprice;
        }

        //если запись цены не пустая, то берем только ее
        if (!MonetList_list.get(position).s_myprice.equals("")) {
            return MonetList_list.get(position).s_myprice;
        }

        int int_pricerub = 1;
        if (sena <= 1)
            int_pricerub = 2;
        if (sena > 50)
            int_pricerub = 0;
        float new_price;
        switch (quality) {
            case 0:
                new_price = Float.parseFloat(price) * sena;
                break;
            case 1:
                new_price = (float) ((Float.parseFloat(price) * 0.10) * sena);
                break;
            case 2:
                new_price = (float) (((Float.parseFloat(price)) * 0.25) * sena);
                break;
            case 3:
                new_price = (float) (((Float.parseFloat(price)) * 0.5) * sena);
                break;
            case 4:
                new_price = Float.parseFloat(price) * sena;
                break;
            case 5:
                new_price = Float.parseFloat(price_xf) * sena;
                break;
            case 6:
                new_price = (float) (Float.parseFloat(price_xf) * sena * 1.25);
                break;
            case 7:
                // A copy seeds the editor with "0" instead of the copycoins text that GetPrice
                // returns.
                return "0";
            default:
                new_price = Float.parseFloat(price) * sena;
                break;
        }
        // Rouble mode rounds with the same scale rule as GetPrice; dollar mode keeps the full
        // float text, such as "2.5".
        if (b_pricerub && quality != 7) {
            Float end = new Float(new_price);
            BigDecimal b = new BigDecimal(end);
            b = b.setScale(int_pricerub, BigDecimal.ROUND_HALF_UP);//до 2 знаков
            return b.toString();
        } else
            return Float.toString(new_price);
    }
}
