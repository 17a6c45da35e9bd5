/*
 * Shows a grid of tiles for a collection app, where each tile index from 0 to 20 is shown or
 * hidden according to the flag array mBool. The adapter packs the visible indices into listRazdel,
 * so a grid position maps to a tile index, and each image is picked from one of two parallel
 * drawable arrays depending on mozg. onCreate reads preferences, applies the language and resolves
 * where the database lives. It then either asks the user for a location in ShowSD or runs
 * create_base, which prepares the database off the UI thread and only then attaches the adapter,
 * click listener and backup reminder. Screens started with request codes 11012 and 11013 report
 * back to onActivityResult, which recomputes the flags and refreshes the grid.
 */
package an.osintsev.caesar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Images used when mozg is true, indexed by tile index; they stay parallel to nfThumbIds and
     * mBool, so the three arrays must be edited together.
     */
    private Integer[] mThumbIds = {
            R.drawable.nic2, R.drawable.alex3,
            R.drawable.alex2, R.drawable.nic1, R.drawable.kons,
            R.drawable.alex1, R.drawable.pavel1, R.drawable.ek2,
            R.drawable.petr3,R.drawable.elizaveta, R.drawable.ivan4,
            R.drawable.anna, R.drawable.petr2, R.drawable.ek1,
            R.drawable.petr1,R.drawable.find,  R.drawable.table, R.drawable.book, R.drawable.magaz,  R.drawable.fullver, R.drawable.admob

    };
    /**
     * Images used when mozg is false; this array differs from mThumbIds only at indices 3, 5, 7
     * and 9, the same tiles the click listener gates behind mozg.
     */
    public Integer[] nfThumbIds = {
            R.drawable.nic2, R.drawable.alex3,
            R.drawable.alex2,  R.drawable.wbnic1, R.drawable.kons,
            R.drawable.wbalex1, R.drawable.pavel1, R.drawable.wbek2,
            R.drawable.petr3,R.drawable.wbelizaveta, R.drawable.ivan4,
            R.drawable.anna, R.drawable.petr2,  R.drawable.ek1,
            R.drawable.petr1,R.drawable.find,  R.drawable.table, R.drawable.book, R.drawable.magaz,  R.drawable.fullver, R.drawable.admob
    };
    /**
     * Labels indexed by tile index, with 20 entries covering indices 0 to 19; they are read only
     * through myAdapter.getString.
     */
    String[] mName = {"Николай II", "Александр III", "Александр II", "Николай I",
            "Константин I", "Александр I", "Павел I", "Екатерина II", "Пётр III",
            "Елизавета Петровна", "Иоанн Антонович", "Анна Иоанновна", "Пётр II", "Екатерина I", "Пётр I",
            "Поиск", "Сводные таблицы", "Статьи", "Полная версия","Полная версия на день"};
    /**
     * Set to true when mega_mozg is true or when the stored day and week match today; it switches
     * images, the title, tile 20 and the gated tiles 3, 5, 7 and 9.
     */
    boolean mozg = false;
    /**
     * Read from APP_PREFERENCES_TYPEMOZG and handed to MyCode.SetMozg; while it is false, tile 19
     * stays visible.
     */
    boolean mega_mozg=false;
    /**
     * Together with a false mozg, this hides every tile from 0 to 17.
     */
    boolean admin = false;
    /**
     * One visibility flag per tile index. The reference is final, but onCreate and
     * onActivityResult rewrite its contents before the adapter is refreshed.
     */
    final boolean mBool[] = new boolean[21];
    /**
     * Parsed from a string resource in onCreate and used as the divisor for the grid's column
     * width.
     */
    float dpi = 1; //коэффициент размера
    Menu menu_2; //Для изменения видимости пунктов меню
    /**
     * Held only while doInBackground runs; it is closed and cleared right after updateDataBase.
     */
    private ExternalDbOpenHelper dbOpenHelper;
    /**
     * price_ver mirrors the "priceupdate" key. A missing key (-1) becomes 2 on first launch, and
     * any value below 2 makes create_base show the price update dialog.
     */
    private Integer id_positional = -1, price_ver = -1;
    /**
     * Database location code: -1 means none chosen or usable, 0 means the internal databases
     * directory, 1 means the app's external files directory. It is persisted under
     * APP_PREFERENCES_BASE_PATH.
     */
    private int path = -1;
    /**
     * mSettings is the app's private named preference file; sp is the default preference file that
     * holds the tile toggles, language, autosave style and message flag.
     */
    private SharedPreferences mSettings, sp;
    private GridView gridview;
    /**
     * Each flag says whether ShowSD may offer a location; onCreate clears one when that location
     * failed its check.
     */
    boolean checksd = true, checkinternal = true, checkbaseint = true;
    /**
     * Index of the chosen row in ShowSD's dialog, shared between its item listener and its
     * positive button.
     */
    int TypeSelectPath = 0;

    //если включено отображение сообщения
    boolean showmessage=true;

    private boolean b_change = false; //были ли изменения - если да, то показывать запросы на выгрузку
    /**
     * Parsed from the autosave preference: 0 gives a one-week reminder interval, 1 gives a
     * one-month interval, and 2 or more turns reminders off.
     */
    private int notification_style = 1;
    /**
     * Epoch milliseconds at which the reminder interval started; 0 means it has not started yet.
     */
    private long notification_time = 0;

    /**
     * Decides whether to remind the user to back up. With a style below 2, the stored change flag
     * becomes MyCode.needsave; the first time a change is seen only the start time is stored, and
     * later a dialog appears once the interval has passed. A style of 2 or more skips all of this
     * and forces needsave to true. Example: style 0 with a start time eight days ago exceeds seven
     * days, so the dialog shows.
     */
    private void CheckNeedMSG() {
        // A stored value that is not an integer throws NumberFormatException here; the default "1"
        // selects the monthly interval.
        notification_style = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_AUTOSAVE), "1"));
        if (notification_style < 2) {
            b_change = mSettings.getBoolean(getString(R.string.APP_PREFERENCES_CHANGEDATA), false);
            MyCode.needsave = b_change;
            if (b_change) {
                notification_time = mSettings.getLong(getString(R.string.APP_PREFERENCES_NOTOFICATION_TIME), 0);
                // The first call after a change only starts the interval, so the user is never
                // prompted at once.
                if (notification_time == 0) {
                    notification_time = System.currentTimeMillis();
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putLong(getString(R.string.APP_PREFERENCES_NOTOFICATION_TIME), notification_time);
                    editor.commit();
                } else {
                    // 7 × 24 × 3600 × 1000 = 604800000 ms; 30 days is 2592000000 ms, which is
                    // above int's maximum of 2147483647 and so needs the L suffix.
                    long time2 = 604800000;//неделя
                    if (notification_style != 0)
                        time2 = 2592000000L;//месяц
                    // True when the start time is older than now minus the interval; for the
                    // monthly style, a start 31 days ago qualifies and one 29 days ago does not.
                    if (notification_time < System.currentTimeMillis() - time2) {
                        new AlertDialog.Builder(this, R.style.MyAlertDialog)
                                .setTitle(getResources().getString(R.string.backup))
                                .setMessage(getResources().getString(R.string.msg_backup))
                                .setNegativeButton(getResources().getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel restarts the interval, so the reminder
                                                // returns only after another full week or month.
                                                notification_time = System.currentTimeMillis();
                                                SharedPreferences.Editor editor = mSettings.edit();
                                                editor.putLong(getString(R.string.APP_PREFERENCES_NOTOFICATION_TIME), notification_time);
                                                editor.commit();
                                            }
                                        }
                                )
                                .setNeutralButton(getResources().getString(R.string.bSaveDrop),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // This button does not reset the start time, so the
                                                // dialog shows again the next time CheckNeedMSG
                                                // runs, unless the change flag has been cleared by
                                                // then.
                                                Intent intent = new Intent(MainActivity.this, ViewSaveLoadActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                )
                                .setPositiveButton(getResources().getString(R.string.dontshow),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Writes "2" into the default preferences, so on
                                                // later calls the first branch is skipped and
                                                // needsave is forced to true.
                                                notification_style = 2;
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putString(getString(R.string.APP_PREFERENCES_AUTOSAVE), Integer.toString(notification_style));
                                                editor.commit();
                                            }
                                        }
                                )
                                .create()
                                .show();
                    }
                }
            }
        } else
            MyCode.needsave = true;
    }

    /**
     * Maps grid position to tile index in ascending order. It is rebuilt on every getCount call
     * and is read by the click listener with the same positions.
     */
    private ArrayList<Integer> listRazdel;

    /**
     * Grid adapter whose items are the visible tile indices; it reads mBool, listRazdel, mozg and
     * both image arrays from the activity.
     */
    public class myAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        /**
         * Rebuilds listRazdel from mBool and returns its size. Example: flags true only at 0, 15
         * and 19 give [0, 15, 19] and a count of 3, so position 1 maps to tile 15.
         */
        public int getCountRazdel() {
            int retVal = 0;
            listRazdel = new ArrayList<>();
            for (int i = 0; i < mBool.length; i++)
                if (mBool[i]) {
                    retVal++;
                    listRazdel.add(i);
                }
            return retVal;
        }

        public myAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return getCountRazdel();
        }

        @Override
        public Object getItem(int position) {
            // The item is simply the position; callers resolve the tile through listRazdel.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inside myAdapter, an unqualified getString(int) resolves to this method rather than the
         * activity's resource lookup.
         */
        public String getString(int position) {
            return mName[listRazdel.get(position)];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is created once per inflated view and stored as its tag, so recycled
            // views skip findViewById.
            ViewHolderMain holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.general_colection, null);
                holder = new ViewHolderMain();
                holder.image = convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderMain) convertView.getTag();
            }
            // The background is set on every bind, so recycled views also get it.
            convertView.setBackgroundResource(R.drawable.grid2);
            // Indexing goes through listRazdel, so the image always matches the tile index rather
            // than the grid position.
            if (mozg)
                holder.image.setImageResource(mThumbIds[listRazdel.get(position)]);
            else
                holder.image.setImageResource(nfThumbIds[listRazdel.get(position)]);

            return convertView;
        }
    }

    /**
     * View Holder для ускорения доступа к виджетам
     */
    static class ViewHolderMain {
        /**
         * Filled once when the cell is inflated.
         */
        ImageView image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: the preferences are read before the flags are computed, and the
        // database location is settled before choosing between ShowSD and create_base.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menu_2 = navigationView.getMenu();
        //читаем, нужно ли отображение рекламы, сообщений и показывать реклаосные плитки в меню
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), MODE_PRIVATE);
        // The stored full flag; it is also passed to MyCode before anything else reads it.
        mega_mozg = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
        MyCode.SetMozg(mega_mozg);
        admin = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEADMIN), false);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        showmessage = sp.getBoolean(getResources().getString(R.string.APP_PREFERENCES_SHOWMESSAGE), true);
        price_ver = mSettings.getInt("priceupdate", -1);
        // On first launch the key is stored as 2, so the update dialog in create_base never
        // appears for a fresh install.
        if (price_ver == -1) {
            price_ver = 2;
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt("priceupdate", 2);
            editor.commit();
        }
        if (mega_mozg == false) {
            // cd and cm are compared with today's DAY_OF_MONTH and WEEK_OF_YEAR; both must match.
            // Their defaults of 0 never match, because both calendar fields start at 1.
            int cd = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
            int cm = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);
            Calendar calendar = Calendar.getInstance();
            Integer wnom = calendar.get(Calendar.WEEK_OF_YEAR), dnom = calendar.get(Calendar.DAY_OF_MONTH);
            if ((wnom == cm) && (dnom == cd))
                mozg = true;
        } else
            mozg = true;
        //Установка языка из настроек
        int type_lang = Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPELANG), "-1"));
        // With no language preference, the ilang resource decides: "0" gives 0 and anything else
        // gives 1.
        if (type_lang == -1)
            if (getResources().getString(R.string.ilang).equals("0"))
                type_lang = 0;
            else
                type_lang = 1;

        //Смена языка
        Configuration config = getResources().getConfiguration();
        // Any value other than 1, including 0, selects Russian.
        if (type_lang != 1) {
            config.locale = new Locale("ru");
        } else {
            config.locale = Locale.ENGLISH;
        }
        // Resources read after this call resolve in the chosen locale.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        //Начало с кодом лечения базы
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
        // Codes -1 and 0 both lead to a check of the internal database file.
        if (path < 1) {
            try {
                boolean empty;
                // Builds the app's internal databases directory from the package name.
                String DB_PATH = String.format("//data//data//%s//databases//", getPackageName());
                File dbFile = new File(DB_PATH, getResources().getString(R.string.DB_NAME));
                // A file counts as empty if it is missing or unreadable.
                empty = !dbFile.exists() || !dbFile.canRead();
                if (empty) {
                    // A stored 0 whose file is gone drops back to -1, and checkbaseint is cleared
                    // so ShowSD will not fall back to internal storage; the stored preference
                    // itself is left unchanged.
                    if (path == 0) {
                        path = -1;
                        checkbaseint = false;
                    }
                } else {
                    // An existing readable file with no stored code is adopted as internal storage
                    // and persisted as 0.
                    if (path == -1) {
                        path = 0;
                        SharedPreferences.Editor editor = mSettings.edit();
                        editor.putInt(getString(R.string.APP_PREFERENCES_BASE_PATH), 0);
                        editor.commit();
                    }
                }
            } catch (Throwable ex) {
                // Any failure during the check leaves no location, which sends the flow to ShowSD.
                path = -1;
            }
        }
        // Code 1 is kept only if external storage is mounted and the database file there exists
        // and is readable; otherwise path becomes -1 and external is no longer offered.
        if (path == 1) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dbFile = null;
                try {
                    String DB_PATH = getPackageName();
                    // getExternalFilesDir can return null when storage is unavailable; the
                    // resulting exception lands in the catch below.
                    DB_PATH = getExternalFilesDir(null).getAbsolutePath();
                    dbFile = new File(DB_PATH, getResources().getString(R.string.DB_NAME));
                    if (!dbFile.exists() || !dbFile.canRead()) {
                        path = -1;
                        checksd = false;
                    }
                } catch (Throwable ex) {
                    path = -1;
                    checksd = false;
                }
            } else {
                path = -1;
                checksd = false;
            }
        }
        gridview = findViewById(R.id.gvMain);

        // mozg selects the title variant.
        if (mozg) this.setTitle(getResources().getString(R.string.app_name_full));
        else this.setTitle(getResources().getString(R.string.app_name));
        //Определяем, какие плитки выводить а какие нет
        boolean sh_type_ministr = true;
        // sh_type_ministr is false only when admin is set and mozg is not; it then hides tiles 0
        // to 17, while tile 18 ignores it.
        if (admin && !mozg) sh_type_ministr = false;

        // Each tile defaults to visible when its preference has never been saved.
        mBool[0] = sp.getBoolean(getString(R.string.APP_PREFERENCES_NIK2), true) && sh_type_ministr; // Николай II
        mBool[1] = sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEX3), true) && sh_type_ministr; // Александр III
        mBool[2] = sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEX2), true) && sh_type_ministr; // Александр II
        mBool[3] = sp.getBoolean(getString(R.string.APP_PREFERENCES_NIK1), true) && sh_type_ministr; // Николай I
        mBool[4] = sp.getBoolean(getString(R.string.APP_PREFERENCES_KONS), true) && sh_type_ministr; // Константин I
        mBool[5] = sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEX1), true) && sh_type_ministr; // Александр I
        mBool[6] = sp.getBoolean(getString(R.string.APP_PREFERENCES_PAVEL1), true) && sh_type_ministr; // Павел I
        mBool[7] = sp.getBoolean(getString(R.string.APP_PREFERENCES_EK2), true) && sh_type_ministr; // Екатерина II
        mBool[8] = sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR3), true) && sh_type_ministr; // Пётр III
        mBool[9] = sp.getBoolean(getString(R.string.APP_PREFERENCES_LIZA), true) && sh_type_ministr; // Елизавета Петровна
        mBool[10] = sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN4), true) && sh_type_ministr; // Иоанн Антонович
        mBool[11] = sp.getBoolean(getString(R.string.APP_PREFERENCES_ANNA), true) && sh_type_ministr; // Анна Иоанновна
        mBool[12] = sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR2), true) && sh_type_ministr; // Пётр II
        mBool[13] = sp.getBoolean(getString(R.string.APP_PREFERENCES_EK1), true) && sh_type_ministr; // Екатерина I
        mBool[14] = sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR1), true) && sh_type_ministr; // Пётр I

        mBool[15] = sp.getBoolean(getString(R.string.APP_PREFERENCES_FIND), true) && sh_type_ministr; //поиск
        mBool[16] = sp.getBoolean(getString(R.string.APP_PREFERENCES_TABLE), true) && sh_type_ministr; //таблицы
        // Tile 17 also requires the lang resource to equal "name_ru".
        mBool[17] = sp.getBoolean(getString(R.string.APP_PREFERENCES_BOOK), true) && (getResources().getString(R.string.lang).equals("name_ru")) && sh_type_ministr; //каталог
        // Tile 18 depends only on its preference and the lang resource.
        mBool[18] = sp.getBoolean(getString(R.string.APP_PREFERENCES_MARKET), true) && (getResources().getString(R.string.lang).equals("name_ru")); //маркет
        //плитка для реклам
        mBool[19] = !mega_mozg;
        // Tile 19 shows unless mega_mozg is set, and tile 20 shows unless mozg is set. When only
        // today's day and week match, mozg is true while mega_mozg is false, so 19 shows and 20 is
        // hidden.
        mBool[20] = !mozg;
        // Throws NumberFormatException if the resource is not a number.
        dpi = Float.parseFloat(getResources().getString(R.string.dpi));

        // With no location, internal storage is not offered at first; ShowSD adds it back only if
        // nothing else is available and checkbaseint still allows it.
        if (path == -1) {
            checkinternal = false;
            ShowSD();
        } else {
            // The grid stays without an adapter until this task finishes.
            new create_base().execute();
        }

        //Убирание или показ пункта меню авторизации в гугл аккаунте
        if (!getResources().getString(R.string.name).equals("name_ru"))
            menu_2.findItem(R.id.autorisation).setVisible(false);
        else
            menu_2.findItem(R.id.autorisation).setVisible(true);
    }

    /**
     * Runs in three steps: it shows a progress dialog, prepares the database on a worker thread,
     * and then on the UI thread attaches the grid and runs the prompts.
     */
    private class create_base extends AsyncTask<Void, Void, Void> {
        ProgressDialog WaitingDialog;

        protected void onPreExecute() {
            // The null check keeps this task instance to a single progress dialog.
            if (WaitingDialog == null)
                WaitingDialog = ProgressDialog.show(MainActivity.this, getResources().getString(R.string.createhead),
                        getResources().getString(R.string.createbody), true);
        }

        protected void onPostExecute(Void result) {
            // mAdapter becomes non-null only here, which is why onActivityResult checks it before
            // refreshing.
            mAdapter = new myAdapter(MainActivity.this);
            gridview.setAdapter(mAdapter);
            adjustGridView();
            gridview.setOnItemClickListener(gridviewOnItemClickListener);
            if (WaitingDialog != null)
                if (WaitingDialog.isShowing()) {
                    WaitingDialog.dismiss();
                    WaitingDialog = null;
                }
            // onCreate turns a missing value into 2, so this dialog appears only when a value
            // below 2 other than -1 was stored earlier.
            if (price_ver < 2) {
                final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(MainActivity.this.getResources().getString(R.string.str_updateprice))
                        .setMessage(MainActivity.this.getResources().getString(R.string.tilt_updateprice))
                        .setPositiveButton(MainActivity.this.getResources().getString(R.string.yes_updateprice), null)
                        .setNegativeButton(MainActivity.this.getResources().getString(R.string.no_updateprice), null)
                        .create();
                // The button actions are attached in onShow by replacing the click listeners, so
                // tapping a button runs this code and each handler dismisses the dialog itself.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opening the update screen does not store 2, so the dialog
                                // returns on the next run unless something else updates the key.
                                Intent intent = new Intent(MainActivity.this, UpdatePriceActivity.class);
                                MainActivity.this.startActivity(intent);
                                alertDialog.dismiss();
                            }
                        });
                        Button n = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        n.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Declining stores 2, so the dialog is not shown again.
                                price_ver = 2;
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putInt("priceupdate", 2);
                                editor.commit();
                                alertDialog.dismiss();
                            }
                        });
                    }
                });
                alertDialog.show();
            }
            // Runs after every completed database task, including one started from ShowSD.
            CheckNeedMSG();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (path == 0) {
                    dbOpenHelper = new ExternalDbOpenHelper(MainActivity.this, getResources().getString(R.string.DB_NAME));
                } else {
                    dbOpenHelper = new ExternalDbOpenHelper(MainActivity.this, getResources().getString(R.string.DB_NAME), 0);
                }
                dbOpenHelper.updateDataBase();
                if (dbOpenHelper != null) {
                    dbOpenHelper.close();
                    dbOpenHelper = null;
                }
            } catch (final Throwable t) {
                // A Toast must be shown from the UI thread, so it is posted there from the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
    }

    /**
     * Builds parallel lists of labels (al) and location codes (sdlist) and lets the user choose.
     * Example: path -1, so checkinternal is false; external storage is mounted and has no file
     * yet, which gives al = [external], sdlist = [1] and a preselected row 0. If the list ends up
     * empty, the activity shows a message and finishes.
     */
    private void ShowSD() {
        final ArrayList<String> al = new ArrayList<>();
        final ArrayList<Integer> sdlist = new ArrayList<>();
        if (checkinternal) {
            al.add(getResources().getString(R.string.internal));
            sdlist.add(0);
        }
        if (checksd) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dbFile = null;
                String DB_PATH = getExternalFilesDir(null).getAbsolutePath();
                dbFile = new File(DB_PATH, getResources().getString(R.string.DB_NAME));
                // External storage is offered when the file is absent, since it can be created
                // there, or present and readable; a present but unreadable file is not offered.
                if (!dbFile.exists()) {
                    al.add(getResources().getString(R.string.external));
                    sdlist.add(1);
                } else if (dbFile.canRead()) {
                    al.add(getResources().getString(R.string.external));
                    sdlist.add(1);
                }
            }
        }
        // The last entry is preselected; -1 here means no location qualified so far.
        TypeSelectPath = al.size() - 1;
        if (TypeSelectPath < 0) {
            // The fallback adds internal storage only if checkbaseint was not cleared in onCreate.
            checkinternal = true;
            if (checkbaseint) {
                al.add(getResources().getString(R.string.internal));
                sdlist.add(0);
            }
        }
        String ap[] = new String[al.size()];
        ap = al.toArray(ap);
        // Recomputed after the fallback; a value still below 0 means there is nothing to offer.
        TypeSelectPath = al.size() - 1;
        if (TypeSelectPath < 0) {
            Toast.makeText(this, getResources().getString(R.string.msg_nopath), Toast.LENGTH_LONG).show();
            // Without any location the app cannot open a database, so the activity closes.
            finish();
        } else {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);//создаем диалоговое окно
            alertDialogBuilder.setTitle(R.string.base_path);
            // Not cancelable, so only the two buttons can close it.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
            alertDialogBuilder.setPositiveButton(android.R.string.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen code is persisted and adopted as path before the database
                            // task starts.
                            if (TypeSelectPath >= 0) {
                                SharedPreferences.Editor editor = mSettings.edit();
                                editor.putInt(getString(R.string.APP_PREFERENCES_BASE_PATH), sdlist.get(TypeSelectPath));
                                editor.commit();
                                path = sdlist.get(TypeSelectPath);
                            }
                            if (path != -1) {
                                new create_base().execute();
                            }
                        }
                    });
            // Preselects TypeSelectPath; each tap on a row overwrites it so the positive button
            // saves that row's code.
            alertDialogBuilder.setSingleChoiceItems(ap, TypeSelectPath, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TypeSelectPath = which;
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();//Создаем AlertDialog
            alertDialog.show();//отображаем AlertDialog
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            Intent intent = new Intent(this, SearchActivity2.class);
            startActivity(intent);
        }
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.set) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivityForResult(intent, 11012);
        } else if (id == R.id.save) {
            Intent intent = new Intent(this, ViewSaveLoadActivity.class);
            startActivity(intent);
        } else if (id == R.id.mycol) {
            Intent intent = new Intent(this, MyCollection.class);
            startActivity(intent);
        } else if (id == R.id.mhelp) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.manual) {
            Intent intent = new Intent(this, ManualActivity.class);
            startActivity(intent);
        } else if (id == R.id.autorisation) {
            Intent intent = new Intent(this, GoogleSignInActivity.class);
            startActivity(intent);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After settings, admin and every tile flag are recomputed with the same rules as in
        // onCreate; mozg keeps its current value here.
        if (requestCode == 11012) { //Настройки
            admin = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEADMIN), false);
            boolean sh_type_ministr = true;
            if (admin && !mozg) sh_type_ministr = false;
            mBool[0] = sp.getBoolean(getString(R.string.APP_PREFERENCES_NIK2), true) && sh_type_ministr; // Николай II
            mBool[1] = sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEX3), true) && sh_type_ministr; // Александр III
            mBool[2] = sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEX2), true) && sh_type_ministr; // Александр II
            mBool[3] = sp.getBoolean(getString(R.string.APP_PREFERENCES_NIK1), true) && sh_type_ministr; // Николай I
            mBool[4] = sp.getBoolean(getString(R.string.APP_PREFERENCES_KONS), true) && sh_type_ministr; // Константин I
            mBool[5] = sp.getBoolean(getString(R.string.APP_PREFERENCES_ALEX1), true) && sh_type_ministr; // Александр I
            mBool[6] = sp.getBoolean(getString(R.string.APP_PREFERENCES_PAVEL1), true) && sh_type_ministr; // Павел I
            mBool[7] = sp.getBoolean(getString(R.string.APP_PREFERENCES_EK2), true) && sh_type_ministr; // Екатерина II
            mBool[8] = sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR3), true) && sh_type_ministr; // Пётр III
            mBool[9] = sp.getBoolean(getString(R.string.APP_PREFERENCES_LIZA), true) && sh_type_ministr; // Елизавета Петровна
            mBool[10] = sp.getBoolean(getString(R.string.APP_PREFERENCES_IVAN4), true) && sh_type_ministr; // Иоанн Антонович
            mBool[11] = sp.getBoolean(getString(R.string.APP_PREFERENCES_ANNA), true) && sh_type_ministr; // Анна Иоанновна
            mBool[12] = sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR2), true) && sh_type_ministr; // Пётр II
            mBool[13] = sp.getBoolean(getString(R.string.APP_PREFERENCES_EK1), true) && sh_type_ministr; // Екатерина I
            mBool[14] = sp.getBoolean(getString(R.string.APP_PREFERENCES_PETR1), true) && sh_type_ministr; // Пётр I

            mBool[15] = sp.getBoolean(getString(R.string.APP_PREFERENCES_FIND), true) && sh_type_ministr; //поиск
            mBool[16] = sp.getBoolean(getString(R.string.APP_PREFERENCES_TABLE), true) && sh_type_ministr; //таблицы
            mBool[17] = sp.getBoolean(getString(R.string.APP_PREFERENCES_BOOK), true) && (getResources().getString(R.string.lang).equals("name_ru")) && sh_type_ministr; //каталог
            mBool[18] = sp.getBoolean(getString(R.string.APP_PREFERENCES_MARKET), true) && (getResources().getString(R.string.lang).equals("name_ru")); //маркет

            //плитка для реклам
            mBool[19] = !mega_mozg;
            mBool[20] = !mozg;
            // notifyDataSetChanged makes the grid call getCount again, which rebuilds listRazdel
            // from the new flags.
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
        // Code 11013 comes from the full version, purchase and ads screens; mega_mozg is reloaded
        // and mozg recomputed.
        if (requestCode == 11013) {//Полная версия
            mega_mozg = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
            MyCode.SetMozg(mega_mozg);
            if (mega_mozg == false) {
                int cd = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
                int cm = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);
                Calendar calendar = Calendar.getInstance();
                Integer wnom = calendar.get(Calendar.WEEK_OF_YEAR), dnom = calendar.get(Calendar.DAY_OF_MONTH);
                // mozg is only ever set to true here; a non-matching day and week leave the
                // earlier value in place.
                if ((wnom == cm) && (dnom == cd))
                    mozg = true;
            } else
                mozg = true;
            // Tiles 19 and 20 follow the new values with the same rules as in onCreate.
            mBool[19] = !mega_mozg;
            mBool[20] = !mozg;
            if (mozg) this.setTitle(getResources().getString(R.string.app_name_full));
            else this.setTitle(getResources().getString(R.string.app_name));
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until create_base finishes.
     */
    private myAdapter mAdapter;

    /**
     * Each click maps the grid position to a tile index through listRazdel; at most one of the
     * tile tests below matches a given index.
     */
    private AdapterView.OnItemClickListener gridviewOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
            Intent intent = null;
            //Действия по выбору плитки
            if (listRazdel.get(position) == 15) {
                intent = new Intent(MainActivity.this, FindActivity.class);
                startActivity(intent);
            }
            if (listRazdel.get(position) == 16) {
                intent = new Intent(MainActivity.this, TableList.class);
                startActivity(intent);
            }
            if (listRazdel.get(position) == 17) {
                intent = new Intent(MainActivity.this, Book_Main.class);
                startActivity(intent);
            }

            if (listRazdel.get(position) == 18) {
                intent = new Intent(MainActivity.this, MarketActivity.class);
                startActivity(intent);
            }

            //полная версия по нажатию
            if (listRazdel.get(position) == 19) {
                // Scans the installed packages for either of two listed package names. If neither
                // is found, or the scan fails, the full version screen opens; otherwise a toast
                // shows, and only with the "name_ru" lang resource does the buy screen open. Both
                // routes use 11013.
                boolean market_installed = false;
                try {
                    // The scan compares package names only, so the requested flags do not change
                    // the result.
                    List<PackageInfo> packs = getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_PROVIDERS);
                    for (int i = 0; i < packs.size(); i++) {
                        if (packs.get(i).packageName.toString().equals("cc.madkite.freedom"))
                            market_installed = true;
                        if (packs.get(i).packageName.toString().equals("com.dv.marketmod.installer"))
                            market_installed = true;
                    }
                } catch (Throwable e) {
                    market_installed = false;
                }
                if (!market_installed) {
                    Intent i = new Intent(MainActivity.this, FullVersion.class);
                    startActivityForResult(i, 11013);
                } else {
                    String lang = "";
                    Toast.makeText(MainActivity.this, "Google Play is not supported!", Toast.LENGTH_LONG).show();
                    lang = MainActivity.this.getResources().getString(R.string.lang).toString();
                    if (lang.equals("name_ru")) {
                        intent = new Intent(MainActivity.this, BuyActivity.class);
                        startActivityForResult(intent, 11013);
                    }
                }
            }

            //реклама по нажатию
            if (listRazdel.get(position) == 20) {
                // Started with 11013, so returning from it recomputes mozg and the ad tiles.
                intent = new Intent(MainActivity.this, AdsShow.class);
                startActivityForResult(intent, 11013);
            }

            // открытие раздела коллекции
            if (listRazdel.get(position) < 15) {
                // Tiles 3, 5, 7 and 9, whose images differ between the two arrays, open only when
                // mozg is true; otherwise a dialog offers the full version or the ads screen, both
                // with 11013.
                if ((listRazdel.get(position) == 3) ||
                        (listRazdel.get(position) == 5) ||
                        (listRazdel.get(position) == 7) ||
                        (listRazdel.get(position) == 9)) {
                    if (mozg == false) {
                        /* Вызов диалога */
                        new AlertDialog.Builder(MainActivity.this, R.style.MyAlertDialog)
                                .setMessage(getResources().getString(R.string.msg_fullver))
                                .setNegativeButton(android.R.string.cancel, null)
                                .setNeutralButton(getResources().getString(R.string.byionlyfull),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(MainActivity.this, FullVersion.class);
                                                startActivityForResult(intent, 11013);
                                            }
                                        }
                                )
                                .setPositiveButton(getResources().getString(R.string.byidayfull),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(MainActivity.this, AdsShow.class);
                                                startActivityForResult(intent, 11013);
                                            }
                                        }
                                )
                                .create()
                                .show();
                    } else {
                        // The extra carries the tile index, which is 0 to 14 in this branch.
                        intent = new Intent(MainActivity.this, Colection.class);
                        intent.putExtra("an.osintsev.caesar.id_general", listRazdel.get(position));
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(MainActivity.this, Colection.class);
                    intent.putExtra("an.osintsev.caesar.id_general", listRazdel.get(position));
                    startActivity(intent);
                }
            }
        }
    };

    // Задаем колличество столбцов, ширину столбца,
// горизонтальный и вертикальный спейсинг
    private void adjustGridView() {
        // Auto-fit with stretching derives the column count from the grid width and then widens
        // the columns to fill it; the cast truncates the width, so a dpi of 1.5 gives 170 / 1.5 =
        // 113.3, or 113 px.
        gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridview.setNumColumns(GridView.AUTO_FIT);
        gridview.setColumnWidth((int) (170/dpi)); //обругленно значение ширины для большинства устройств
        // Spacing values are passed as raw pixels and are not scaled by dpi.
        gridview.setVerticalSpacing(10);
        gridview.setHorizontalSpacing(10);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

}
