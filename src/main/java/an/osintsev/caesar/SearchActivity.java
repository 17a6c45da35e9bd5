/*
 * Shows the result of a coin search and lets the user edit each row. The query tail and its
 * arguments arrive as intent extras. create_base runs fillcount and then fillData off the UI
 * thread, filling parallel ArrayLists that share one index per row. myAdapter then binds those
 * lists into the ListView. Tapping a row's icons opens a child activity with the row position as
 * its request code. onActivityResult writes the returned value into the matching list and starts a
 * small AsyncTask that saves it through one of the Set*Monet methods. Each of those methods opens
 * its own database helper and always ends with CloseDB. The options menu exports the loaded rows
 * to an .xls workbook.
 */
package an.osintsev.caesar;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class SearchActivity extends AppCompatActivity {
    static float x;
    static float y;
    /**
     * Every database method creates a fresh helper and opens the database into these two fields.
     * CloseDB closes both and sets them back to null, so they are only non-null during a single
     * load or update.
     */
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;
    int TypeSortMoney;

    /**
     * All of these lists are filled in the same cursor loop in fillData, so index i of each list
     * describes the same database row. Adapter positions and activity request codes are used
     * directly as that index, which means every list must keep the same length and order.
     */
    private ArrayList<Integer> idlist, id_subgenerallist, id_generallist,nnmonet,nquality,raznovid_list;
    private ArrayList<Integer> raritet;
    private ArrayList<String>price, price_xf,dvor,year,namelist,s_comment,s_myprice,s_pic_revers,seria_list;
    private myAdapter mAdapter;
    /**
     * Number of decimal places used when GetPrice rounds a price. onCreate derives it from sena: 2
     * when sena is at most 1, 0 when sena is above 50, otherwise it stays 1.
     */
    int scale = 1;
    /**
     * Multiplier applied to every catalogue price. It stays 1 unless rouble prices are enabled, in
     * which case it becomes the parsed exchange value from settings.
     */
    float sena = 1;
    boolean showdollar = true,
            showprice = true,
            mozg = false,b_quality = true,b_comment = true,b_pricerub = false,b_priceedite = true,b_typelist = true,b_proxod = true;
    SharedPreferences sp;
    private SharedPreferences mSettings;
    /**
     * valuedollar is replaced in onCreate by the saved rate, or by the kyrs string resource when
     * nothing is saved. The literal "65" is only the value before onCreate runs.
     */
    String znak = "",valuedollar = "65";
    boolean b_hd = false;
    /**
     * Chooses which ExternalDbOpenHelper constructor opens the database. 0 uses the two-argument
     * form; every other value, including the default -1, uses the form with the extra 0 argument.
     */
    private int path = -1;
    /**
     * sql_query is appended straight after the joins of both Query and nQuery. It must therefore
     * be text that forms valid SQL in that position, and sql_args supplies values for any ?
     * placeholders it contains.
     */
    String sql_query;
    String[] sql_args;
    private ListView listview;
    /**
     * Written by fillcount on the background thread and read in create_base.onPostExecute for the
     * title. The title can differ from the number of rows actually listed if the two queries fail
     * differently.
     */
    int ncount;
    /**
     * mega_mozg holds only the stored preference. mozg starts from the same value but can also
     * become true through the week-and-day check in onCreate and onActivityResult, so mozg is true
     * whenever mega_mozg is.
     */
    boolean b_showraznovid = true;
    boolean mega_mozg = false;
    boolean b_list = true;

    final String[] NameSort={"nominal ASC, year ASC, name ASC","year ASC,nominal ASC,name ASC","year DESC,nominal ASC,name ASC","name ASC,nominal ASC,year ASC","value DESC,nominal ASC, year ASC, name ASC"};
    /**
     * general._id is aliased to id_general so fillData can read it by column name without clashing
     * with monets._id. Every column that fillData reads with getColumnIndex must stay in this
     * select list.
     */
    final String Query="select monets._id,monets.id_subgeneral,monets.name,monets.raritet,monets.vf," +
            "monets.xf,monets.year,monets.splav,monets.value,monets.dvor,monets.quality," +
            "monets.coment,monets.myprice,monets.pic_revers,monets.myvf,general._id as id_general, " +
            "monets.myxf from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id " +
            "INNER JOIN general On subgeneral.id_general = general._id";
    /**
     * Uses the same joins as Query, so with the same sql_query suffix and arguments it counts
     * exactly the rows Query would return.
     */
    final String nQuery="select count(*) from monets INNER JOIN subgeneral On monets.id_subgeneral = subgeneral._id " +
            "INNER JOIN general On subgeneral.id_general = general._id";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences come from two stores: mSettings, the app's named preferences file, and sp,
        // the default shared preferences. Every flag must be read before create_base starts,
        // because the adapter and the price helpers use these fields from the first bind.
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.monet);
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), 0);
        boolean b = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),false);
        // Both flags take the stored value here. The later block may set mozg alone to true.
        mozg = mega_mozg = b;
        path = mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        b_hd = sp.getBoolean(getString(R.string.APP_PREFERENCES_HD),true);
        b_showraznovid = sp.getBoolean(getString(R.string.APP_PREFERENCES_RAZNOVID),true);
        b_proxod = sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWPROXOD),true);
        b_typelist = sp.getBoolean(getString(R.string.APP_PREFERENCES_TYPELIST),true);

        // The banner is set up only when mega_mozg is false. When it is true the banner view is
        // never configured.
        if(!mega_mozg)
        {
            // Any exception during ad setup is caught and ignored, so a failing banner never stops
            // the search from loading.
            try {
                // nextInt(100) returns 0 to 99, so the easy unit id is chosen with probability
                // (100 - easy_show) percent. If the integer resource were 30, about 70 of every
                // 100 openings would use banner_easy.
                if(random.nextInt(100)>=getResources().getInteger(R.integer.easy_show))
                {
                    Log.e("Easy Mediation","easy");
                    adYandex = getString(R.string.banner_easy);
                }
                else
                {
                    Log.e("Easy Mediation","normal");
                    adYandex = getString(R.string.adYandex);
                }
                BannerAdView mAdViewyandex = findViewById(R.id.banner_view);
                mAdViewyandex.setAdUnitId(adYandex);
                // The ad size is computed from the current screen width in density-independent
                // pixels (see getAdSize).
                mAdViewyandex.setAdSize(getAdSize());

                // Загрузка объявления
                mAdViewyandex.loadAd(new AdRequest.Builder().build());
                mAdViewyandex.setBannerAdEventListener(new BannerAdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        // Вызывается при загрузки объявления
                        mAdViewyandex.setVisibility(View.VISIBLE);
                        // The view is made visible first. If the activity has already been
                        // destroyed by the time the ad arrives, the inner if, which is the body of
                        // this if, destroys the banner view.
                        if(isDestroyed())
                        if (mAdViewyandex != null) {
                            mAdViewyandex.destroy();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(AdRequestError adRequestError) {
                        // Вызывается при ошибки загрузки объявления
                    }

                    @Override
                    public void onAdClicked() {
                        // Вызывается при нажатии на объявление
                    }

                    @Override
                    public void onLeftApplication() {

                    }

                    @Override
                    public void onReturnedToApplication() {

                    }

                    @Override
                    public void onImpression(ImpressionData impressionData) {
                        // Данные, описывающие элемент импрешена
                    }
                });

            } catch (Throwable t) {

            }
        }

        // When the stored flag is false, mozg becomes true only if the saved day of month and the
        // saved value under the ADSMONTH key both equal today's DAY_OF_MONTH and WEEK_OF_YEAR. For
        // example, saved values day 20 and week 12 match only on a day that is the 20th and falls
        // in week 12. A missing key reads as 0, which never matches because both calendar fields
        // start at 1.
        if (!mozg) {
            int lastday;
            int lastweek;
            lastday = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
            lastweek = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);

            Calendar calendar = Calendar.getInstance();
            Integer myWeek = calendar.get(Calendar.WEEK_OF_YEAR);
            Integer myDay = calendar.get(Calendar.DAY_OF_MONTH);
            // The Integer boxes are compared with equals against int values that autobox to
            // Integer, so the comparison is by value.
            mozg = myWeek.equals(lastweek) && myDay.equals(lastday);
        }
        // Both extras are needed for the queries in fillcount and fillData. If sql_query is
        // absent, the string concatenation there appends the text "null".
        sql_query = getIntent().getStringExtra("an.osintsev.caesar.sql_query");
        sql_args = getIntent().getStringArrayExtra("an.osintsev.caesar.sql_args");
        showdollar = sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWDOLLAR),true);
        showprice = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICE),true);
        // The exchange value is stored as a string and parsed below only when rouble prices are
        // on. It must then hold text that Float.parseFloat accepts.
        valuedollar = mSettings.getString(getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), getString(R.string.kyrs));
        b_quality = sp.getBoolean(getString(R.string.APP_PREFERENCES_QUALITY),true);
        b_comment = sp.getBoolean(getString(R.string.APP_PREFERENCES_COMMENT),true);
        b_quality = sp.getBoolean(getString(R.string.APP_PREFERENCES_QUALITY),true);
        b_pricerub = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB),false);
        b_priceedite = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICEEDITE),false);
        b_list = sp.getBoolean(getString(R.string.APP_PREFERENCES_LISTCOINS),true);

        // znak is set to "$" when prices are in dollars and to an empty string otherwise. GetPrice
        // appends "$" by its own check of b_pricerub.
        if(!b_pricerub)
        {
            znak="$";
        }
        else
            znak="";

        // Example: with rouble prices off, sena stays 1, so scale becomes 2 and prices show two
        // decimals. With rouble prices on and the value "65", sena is 65, which is above 50, so
        // scale is 0. With "30", neither test fires and scale keeps its initial value of 1.
        if(b_pricerub)
        {
            sena = Float.parseFloat(valuedollar);
        }
        if(sena<=1)
            scale=2;
        if(sena>50)
            scale=0;


    // Loading starts only after all preference fields are set, because doInBackground uses path,
    // sql_query and sql_args, and binding uses the display flags.
    new create_base().execute();

    }
    /**
     * Chosen in onCreate between the two ad unit string resources.
     */
    private String adYandex = "";
    private Random random = new Random();

    // Function to determine the ad size based on the screen width
    private BannerAdSize getAdSize() {
        // Get the width of the screen in device-independent pixels
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts physical pixels to dp. For example, 1080 px at density 2.625 gives 411.43,
        // which rounds to 411. That width is passed to stickySize so the banner fits the screen.
        int adWidth = Math.round(displayMetrics.widthPixels / displayMetrics.density);

        // Get the optimal ad size for the current screen width
        return BannerAdSize.stickySize(this, adWidth);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.csv_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
                // app icon in action bar clicked; go home
                finish();
        } else if (item.getItemId() == R.id.menucsv) {
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/x-excel");
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so one is added to get the month number shown in
                // the file name. Index 2 becomes "3".
                String month=Integer.toString(calendar.get(Calendar.MONTH) + 1);
                intent.putExtra(Intent.EXTRA_TITLE, calendar.get(Calendar.DAY_OF_MONTH) + "_" + month + "_" + calendar.get(Calendar.YEAR) + ".xls");
                // onActivityResult uses this request code to write the workbook into the document
                // the user picked.
                startActivityForResult(intent, 12025);

        }


        return true;
    }
    /**
     * Builds a chooser from the market_name array. The tapped index also selects the entry at the
     * same index in market_http, so the two arrays must stay the same length and order. Each of
     * the three entries appends the coin name and year in its own query format, and the third also
     * appends the mint text.
     */
    private void market_show(String namemoen, String year, String sdvor) {
        AlertDialog.Builder adb=new AlertDialog.Builder(SearchActivity.this);

        adb.setTitle(getResources().getString(R.string.seachcoin));

        adb.setItems(getResources().getStringArray(R.array.market_name), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if(item==0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getStringArray(R.array.market_http)[item]+namemoen+" " + year));
                    startActivity(intent);
                }
                if(item==1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getStringArray(R.array.market_http)[item]+"&q="+namemoen+"+"+ year));
                    startActivity(intent);
                }
                if(item==2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getStringArray(R.array.market_http)[item]+namemoen+" " + year+" "+sdvor+"&partner=PARTNER_ID"));
                    startActivity(intent);
                }

            }
        });
        // показываем диалог
        AlertDialog dialog= adb.create();
        dialog.show();
    }
    /**
     * Returns the price text shown for row i. A non-empty user price in s_myprice always wins.
     * Otherwise the catalogue VF price, or the XF price for qualities 5 and 6, is scaled by a
     * factor for the quality code and by sena, then rounded to scale decimals with half-up
     * rounding. The result ends with "$" when rouble prices are off. Quality 7 returns the
     * copycoins text instead of a number. If the VF price string is empty, the user price is
     * returned as it stands, which may itself be empty.
     */
    private String GetPrice(String s_price,String s_price_XF,int nquality,int i){
        String price = "";
        if (s_price.equals("")) return s_myprice.get(i);
            if (!s_myprice.get(i).equals("")) {
                return s_myprice.get(i);
            } else {
                // Example with sena 1 and scale 2: VF "100" at quality 3 gives 100 × 0.5 = 50.0,
                // which formats as "50.00" and then "50.00$". Example in roubles with sena 65 and
                // scale 0: XF "200" at quality 6 gives 200 × 65 × 1.25 = 16250. Quality 0 or any
                // other unlisted code falls to the default and uses the full VF price.
                switch (nquality) {
                    case 1:
                        price = Float.toString((float) (Float.parseFloat(s_price) * 0.1 * sena));
                        break;
                    case 2:
                        price = Float.toString((float) (Float.parseFloat(s_price) * 0.25 * sena));
                        break;
                    case 3:
                        price = Float.toString((float) (Float.parseFloat(s_price) * 0.5 * sena));
                        break;
                    case 4:
                        price = Float.toString((float) (Float.parseFloat(s_price) * sena));
                        break;
                    case 5:
                        price = Float.toString((float) (Float.parseFloat(s_price_XF) * sena));
                        break;
                    case 6:
                        price = Float.toString((float) (Float.parseFloat(s_price_XF) * sena * 1.25));
                        break;
                    case 7:
                        price = getResources().getString(R.string.copycoins);
                        break;
                    default:
                        price = Float.toString((float) (Float.parseFloat(s_price) * sena));
                        break;
                }
                if (nquality != 7)
                    price = "" + new BigDecimal(Float.parseFloat(price)).setScale(scale, BigDecimal.ROUND_HALF_UP);


                if (!b_pricerub && nquality != 7) price += "$";

        }
        return price;
    }
    /**
     * Produces the value passed to EditePrice as the starting text for editing. It uses the same
     * user-price precedence and the same quality factors as GetPrice, but returns "0" for quality
     * 7, never adds a currency sign, and rounds to scale only when rouble prices are on. In dollar
     * mode, a VF of "100" at quality 3 therefore comes back unrounded as "50.0".
     */
    private String GetPriceEdite(String s_price,String s_price_XF,int nquality,int i){
        String price = "";
        if (s_price.equals("")) return s_myprice.get(i);
            if (!s_myprice.get(i).equals("")) {
                return s_myprice.get(i);
            } else {
                switch (nquality) {
                    case 1:
                        price = Float.toString((float) (Float.parseFloat(s_price) * 0.1 * sena));
                        break;
                    case 2:
                        price = Float.toString((float) (Float.parseFloat(s_price) * 0.25 * sena));
                        break;
                    case 3:
                        price = Float.toString((float) (Float.parseFloat(s_price) * 0.5 * sena));
                        break;
                    case 4:
                        price = Float.toString((float) (Float.parseFloat(s_price) * sena));
                        break;
                    case 5:
                        price = Float.toString((float) (Float.parseFloat(s_price_XF) * sena));
                        break;
                    case 6:
                        price = Float.toString((float) (Float.parseFloat(s_price_XF) * sena * 1.25));
                        break;
                    case 7:
                        price = "0";
                        break;
                    default:
                        price = Float.toString((float) (Float.parseFloat(s_price) * sena));
                        break;
                }

                if (b_pricerub && nquality != 7)
                    price = new BigDecimal(Float.parseFloat(price)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();

        }
        return price;
    }
    /**
     * Runs on the create_base background thread. It creates new empty lists, runs Query plus the
     * search suffix, and appends one element per cursor row to every list, so all lists end with
     * the same length. A failure is reported with a toast posted to the UI thread. CloseDB is then
     * called both in the finally block and after it; the second call does nothing because CloseDB
     * sets the fields to null.
     */
    private void fillData()  {
        try {
            if (path==0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            // The lists are replaced rather than cleared, so the adapter must be created after
            // this method returns, which create_base does in onPostExecute.
            namelist = new ArrayList<String>();
            dvor = new ArrayList<String>();
            year = new ArrayList<String>();
            price = new ArrayList<String>();
            price_xf = new ArrayList<String>();
            idlist = new ArrayList<Integer>();
            id_subgenerallist = new ArrayList<Integer>();
            id_generallist= new ArrayList<Integer>();
            raritet= new ArrayList<Integer>();
            nnmonet = new ArrayList<Integer>();
            nquality = new ArrayList<Integer>();
            s_comment = new ArrayList<String>();
            s_myprice = new ArrayList<String>();
            s_pic_revers = new ArrayList<String>();
            raznovid_list = new ArrayList<Integer>();
            seria_list = new ArrayList<String>();
            database = dbOpenHelper.openDataBase();
            Cursor cursor = database.rawQuery(Query+sql_query, sql_args);
            while (cursor.moveToNext()) {
                // Columns are read by name, so every name used here must appear in the select list
                // of Query, including the id_general alias.
                int id = cursor.getInt(cursor
                        .getColumnIndex("_id"));
                int value = cursor.getInt(cursor.getColumnIndex("value"));
                nnmonet.add(value);
                idlist.add(id);
                id_subgenerallist.add(cursor.getInt(cursor.getColumnIndex("id_subgeneral")));
                id_generallist.add(cursor.getInt(cursor.getColumnIndex("id_general")));
                raritet.add(cursor.getInt(cursor.getColumnIndex("raritet")));
                namelist.add(cursor.getString(cursor.getColumnIndex("name")));
                dvor.add(cursor.getString(cursor.getColumnIndex("dvor")));
                price.add(cursor.getString(cursor.getColumnIndex("vf")));
                price_xf.add(cursor.getString(cursor.getColumnIndex("xf")));
                year.add(cursor.getString(cursor.getColumnIndex("year")));
                nquality.add(cursor.getInt(cursor.getColumnIndex("quality")));
                s_comment.add(cursor.getString(cursor.getColumnIndex("coment")));
                String myprice = cursor.getString(cursor.getColumnIndex("myprice"));
                // A null user price is stored as an empty string because GetPrice, GetPriceEdite
                // and the adapter call equals("") on these entries.
                s_myprice.add(myprice == null ? "" : myprice);
                s_pic_revers.add(cursor.getString(cursor.getColumnIndex("pic_revers")));

                // myvf is read as text and turned into an int for the variant value. For example,
                // "3" gives 3, while null, "" or text that does not parse as an int all give 0.
                String tmps = cursor.getString(cursor.getColumnIndex("myvf"));
                tmps = tmps == null ? "" : tmps;
                Integer raznovid = 0;
                if (!tmps.equals(""))
                    try {
                        raznovid = Integer.parseInt(tmps);
                    } catch (Throwable ex) {
                    }
                if (raznovid == null) raznovid = 0;
                raznovid_list.add(raznovid);

                tmps = cursor.getString(cursor.getColumnIndex("myxf"));
                // A null myxf becomes "" so the list icon and AddSeriaActivity always receive a
                // string.
                seria_list.add(tmps != null ? tmps : "");
            }
            cursor.close();
        }

        catch (final Throwable t)
        {
            try {
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG);
                        toast.show();

                    }


                });
            } finally {
                 CloseDB();
            }
        }
        CloseDB();
    }
    /**
     * Loads the local reverse image from the assets folder, using the row's pic_revers value plus
     * ".gif" as the file name. It is called from getView on the UI thread, so the toast can be
     * shown directly. On any failure it returns null, leaving the image view empty unless Glide
     * supplies one.
     */
    private Drawable GetImageDrawable(int pos)
    {
        InputStream istr;
        Drawable drawable = null;
        try {
            istr = this.getAssets().open(s_pic_revers.get(pos) + ".gif");
            drawable = Drawable.createFromStream(istr, null);
            istr.close();
        }
        catch (Throwable t)
        {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.errorimg) + t.toString(), Toast.LENGTH_LONG);
            toast.show();
        }
        return drawable;
    }
    /**
     * Runs the count query with the same suffix and arguments as fillData. count(*) yields a
     * single row, and the loop keeps its value. The result stays 0 when the query throws, after
     * the error toast is posted to the UI thread.
     */
    private int fillcount()  {
        int result = 0;
        try {
            if (path==0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            database = dbOpenHelper.openDataBase();
            Cursor cursor = database.rawQuery(nQuery+sql_query, sql_args);
            result = 0;
            while (cursor.moveToNext()) {
                result = cursor
                        .getInt(0);
            }
            cursor.close();
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    }


                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();


        return result;

    }
    /**
     * Marks that the data has changed, at most once while the static MyCode.needsave flag is
     * false. It commits the CHANGEDATA flag, sets the static flag so later edits skip the writes,
     * then commits the current time in milliseconds under the notification-time key.
     */
    private void NeedSave()
    {
        if (!MyCode.needsave) {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putBoolean(getString(R.string.APP_PREFERENCES_CHANGEDATA), true);
            editor.commit();
            MyCode.needsave = true;
            editor = mSettings.edit();
            long time = System.currentTimeMillis();
            editor.putLong(getString(R.string.APP_PREFERENCES_NOTOFICATION_TIME), time);
            editor.commit();

        }
    }
    /**
     * Runs on a background task. It opens a new helper, updates the count column for one row
     * inside a transaction, and calls NeedSave only after setTransactionSuccessful. endTransaction
     * in finally therefore commits on success and rolls back when execSQL throws. The SQLException
     * toast is posted to the UI thread because this code is not on it.
     */
    private void SetCountMonet(int id,int count)
    {
        try {
            if (path == 0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            // Both values are ints formatted with Integer.toString, so the statement contains only
            // digits in the value positions.
            String squery = "update monets set value=" + Integer.toString(count) + " WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(squery);
                database.setTransactionSuccessful();
                NeedSave();
            } catch (SQLException e) {
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG);
                        toast.show();

                    }


                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    }


                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();

    }
    /**
     * Same open, transaction and close sequence as SetCountMonet, but for the quality column.
     * Unlike the count, comment, list and variant updates, it does not call NeedSave.
     * updatemonet_base also calls it, with 0, when a count drops to zero.
     */
    private void SetQualityMonet(int id,int quality)
    {
        try {
            if (path == 0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            String squery = "update monets set quality=" + Integer.toString(quality) + " WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(squery);
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG);
                        toast.show();

                    }


                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    }


                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }
    /**
     * Writes the row's list text into the myxf column. The text is bound through the ?
     * placeholder, so any characters in it are passed as a value rather than as part of the
     * statement. A successful write calls NeedSave.
     */
    private void SetListMonet(int id,String list)
    {
        try {
            if (path == 0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            String squery = "update monets set myxf=? WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(squery, new Object[]{list});
                database.setTransactionSuccessful();
                NeedSave();
            } catch (SQLException e) {
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG);
                        toast.show();

                    }


                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    }


                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();

    }
    /**
     * Writes the comment into the coment column through a bound placeholder, in the same
     * transaction pattern, and calls NeedSave on success. A null comment from the child activity
     * is bound as given.
     */
    private void SetCommentMonet(int id,String comment)
    {
        try {
            if (path == 0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            String squery = "update monets set coment=? WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(squery, new Object[]{comment});
                database.setTransactionSuccessful();
                NeedSave();
            } catch (SQLException e) {
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG);
                        toast.show();

                    }


                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    }


                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }
    /**
     * Stores the user price text through a bound placeholder in the same transaction pattern. It
     * does not call NeedSave.
     */
    private void SetMypriceMonet(int id,String myprice)
    {
        try {
            if (path == 0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
            database = dbOpenHelper.openDataBase();
            String squery = "update monets set myprice=? WHERE _id=" + Integer.toString(id);
            try {

                database.beginTransaction();
                database.execSQL(squery, new Object[]{myprice});
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG);
                        toast.show();

                    }


                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG);
                        toast.show();
                    }


                });
            } finally {
                CloseDB();
            }
        }
        CloseDB();
    }
    /**
     * Stores the variant number in myvf, the same column fillData parses back into raznovid_list.
     * A successful write calls NeedSave.
     */
    private void SetRaznovidMonet(int id,int raznovid)
    {
        try {
        if (path==0)
            dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
        else
            dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
        database = dbOpenHelper.openDataBase();
        String squery="update monets set myvf="+Integer.toString(raznovid)+" WHERE _id="+Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(squery);
                database.setTransactionSuccessful();
                NeedSave();
            } catch (SQLException e) {
                runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG);
                        toast.show();

                    }


                });
            } finally {
                database.endTransaction();
            }
        } catch (final Throwable t) {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast toast = Toast.makeText(SearchActivity.this, getResources().getString(R.string.errordb) + t.toString(), Toast.LENGTH_LONG);
                    toast.show();
                }


            });
        } finally {
            CloseDB();
        }
    }
        CloseDB();
    }
    /**
     * Shows an indeterminate progress dialog, loads the count and then the rows off the UI thread,
     * and builds the adapter afterwards. ListView and title work stays in onPostExecute because
     * that runs on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class create_base extends AsyncTask<Void, Void, Void> {
        ProgressDialog WaitingDialog;
        @Override
        protected void onPreExecute() {
            WaitingDialog = ProgressDialog.show(SearchActivity.this, getResources().getString(R.string.searchhead),
                    getResources().getString(R.string.createbody), true);

        }

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is created only after fillData has replaced the lists, so it reads the
            // freshly loaded data.
            listview = findViewById(R.id.gvMonet);
            mAdapter = new myAdapter(SearchActivity.this);
            listview.setAdapter(mAdapter);
            // The title uses the count query result ncount, not the size of the loaded lists.
            setTitle(getResources().getString(R.string.resfind)+Integer.toString(ncount));
            // The dialog is dismissed only if it is still showing, and the reference is cleared
            // afterwards.
            if (WaitingDialog != null && WaitingDialog.isShowing()) {
                WaitingDialog.dismiss();
                WaitingDialog = null;
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            ncount=fillcount();
            fillData();
            return null;
        }
    }
    /**
     * Reads the activity's parallel lists directly on every call, so a list change followed by
     * notifyDataSetChanged is enough to refresh a row. The row count is the size of namelist.
     */
    public class myAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        public myAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return namelist.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than row data. Callers that need the row use the
            // activity's lists with that index.
            return i;
        }

        public String getString(int i) {
            return namelist.get(i).toString();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View cv, ViewGroup parent) {
            final ViewHolderMonet holder;
            if (cv == null) {
                if (b_typelist)
                cv = mLayoutInflater.inflate(R.layout.item_monet, null);
                else
                    cv = mLayoutInflater.inflate(R.layout.item_monet2, null);

                holder = new ViewHolderMonet();

                holder.ipen=cv.findViewById(R.id.iconPensil);
                holder.image=cv.findViewById(R.id.iconmonet);
                holder.imageByi=cv.findViewById(R.id.iconbuy);
                holder.imageRaznovid=cv.findViewById(R.id.iconraznovid);
                holder.iconproxod=cv.findViewById(R.id.iconproxod);

                holder.iquality=cv.findViewById(R.id.iconQuality);
                holder.icomment=cv.findViewById(R.id.comment);
                holder.nmonet=cv.findViewById(R.id.namemonet);
                holder.nmon=cv.findViewById(R.id.nmonet);
                holder.myear=cv.findViewById(R.id.myear);
                holder.mdvor=cv.findViewById(R.id.namedvor);
                holder.pri=cv.findViewById(R.id.price);
                holder.imageList=cv.findViewById(R.id.listcoins);

                    cv.setTag(holder);
            } else
                holder = (ViewHolderMonet) cv.getTag();
            // The pass icon appears only when the setting is on and the row's database id is in
            // MyCode.id_list_proxod. It must be set explicitly in every branch because recycled
            // views keep their last visibility.
            if(b_proxod)
            {
                if(MyCode.id_list_proxod.indexOf(idlist.get(position))!=-1) {
                    holder.iconproxod.setVisibility(View.VISIBLE);
                } else {
                    holder.iconproxod.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.iconproxod.setVisibility(View.GONE);
            }
            holder.iconproxod.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String sdvor;
                    sdvor=dvor.get(position)==null? "":dvor.get(position);
                    Intent intent = new Intent(SearchActivity.this, ProxodActivity.class);
                    intent.putExtra("an.osintsev.caesar.id_monet", idlist.get(position));
                    intent.putExtra("an.osintsev.caesar.id_general", id_generallist.get(position));
                    intent.putExtra("an.osintsev.caesar.name_monet", namelist.get(position)+" "+year.get(position)+" "+sdvor);
                    startActivity(intent);
                }
            });
            // The price edit pencil is hidden for rows whose raritet is 2 and whenever editing of
            // prices is turned off.
            if(raritet.get(position)!=2 && b_priceedite )
                holder.ipen.setVisibility(View.VISIBLE);
            else
                holder.ipen.setVisibility(View.GONE);

            holder.ipen.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String sprice= GetPriceEdite(
                            price.get(position).toString(),
                            price_xf.get(position).toString(),
                            nquality.get(position),
                            position);
                    Intent intent = new Intent(SearchActivity.this, EditePrice.class);
                    intent.putExtra("an.osintsev.caesar.edite", sprice);
                    intent.putExtra("an.osintsev.caesar.name_monet", namelist.get(position).toString()+" "+year.get(position).toString());
                    // The position is used as the request code, so onActivityResult can use the
                    // result's request code as the list index. The result code then tells it which
                    // field came back.
                    startActivityForResult(intent, position);
                }
            });
            // The variant icon shows only for ids in MyCode.idraznovid. The locked image is used
            // unless mega_mozg is true or the year is above 1760. For example, year "1750" without
            // mega_mozg shows the lock, while year "1800" shows the normal icon. The year string
            // must parse as an int here.
            if( b_showraznovid) {
                if( MyCode.idraznovid.indexOf(idlist.get(position))!=-1) {
                    holder.imageRaznovid.setVisibility(View.VISIBLE);
                    if(!(mega_mozg||Integer.parseInt(year.get(position))>1760))
                    {
                        if(b_typelist)
                        {
                            holder.imageRaznovid.setImageResource(R.drawable.raznovid_zamok);
                        }
                        else
                        {
                            holder.imageRaznovid.setImageResource(R.drawable.raznovid_mini_zamok);
                        }
                    }
                    else {
                        if (b_typelist)
                    {

                                holder.imageRaznovid.setImageResource(R.drawable.raznovid);

                    }
                    else
                        holder.imageRaznovid.setImageResource(R.drawable.raznovid_mini);
                    }
                }
                else {
                    holder.imageRaznovid.setVisibility(View.GONE);
                }
            }
            else{
                holder.imageRaznovid.setVisibility(View.GONE);
            }
            holder.imageRaznovid.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opening the variant screen needs mega_mozg, or mozg together with a year
                    // above 1760. Otherwise a dialog appears. Years above 1760 offer both buying
                    // and the one-day option, while years up to 1760 offer only buying.
                    if(mega_mozg || (mozg && (Integer.parseInt(year.get(position))>1760))) {
                        String sdvor;
                        sdvor=dvor.get(position)==null? "":dvor.get(position);
                        Intent intent = new Intent(SearchActivity.this, RaznovidActivity.class);
                        intent.putExtra("an.osintsev.caesar.id_monet", idlist.get(position));
                        intent.putExtra("an.osintsev.caesar.info_year", year.get(position).toString() + " " + sdvor);
                        intent.putExtra("an.osintsev.caesar.info_name", namelist.get(position).toString());
                        intent.putExtra("an.osintsev.caesar.raznovid", raznovid_list.get(position));
                        startActivityForResult(intent, position);
                    }
                    else {
                        if(Integer.parseInt(year.get(position)) > 1760) {
                            new AlertDialog.Builder(SearchActivity.this, R.style.MyAlertDialog)
                                    .setTitle(getResources().getString(R.string.raznovid_1917_1761))
                                    .setMessage(getResources().getString(R.string.msg_fullver))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GotoFullversionBuy();
                                        }
                                    })
                                    .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            GotoFullversionOnDay();
                                        }
                                    })
                                    .create().show();
                        }
                        else
                        {
                            new AlertDialog.Builder(SearchActivity.this, R.style.MyAlertDialog)
                                    .setTitle(getResources().getString(R.string.raznovid_1760_1700))
                                    .setMessage(getResources().getString(R.string.msg_onlyfullver))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GotoFullversionBuy();
                                        }
                                    })
                                    .create().show();
                        }

                    }
                }
            });
                if(showdollar) {
                    holder.imageByi.setVisibility(View.VISIBLE);
                } else {
                    holder.imageByi.setVisibility(View.INVISIBLE);
                };


                // The filled notepad image marks rows with a non-empty comment. A null comment and
                // an empty comment both use the outline image.
                if(s_comment.get(position)!=null)
                {
                    if(!s_comment.get(position).equals(""))
                    {
                        holder.icomment.setImageResource(R.drawable.notepad);

                    } else
                    {
                        holder.icomment.setImageResource(R.drawable.notepad_wb);
                    }
                }
                else
                {
                    holder.icomment.setImageResource(R.drawable.notepad_wb);
                }

                if (b_comment)
                {
                holder.icomment.setVisibility(View.VISIBLE);
                holder.icomment.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Comment editing needs mozg. Without it, the dialog offers the buy and
                        // one-day routes, and both return through request code 11013.
                        if(mozg) {
                            String scoment = s_comment.get(position)==null? "":s_comment.get(position);
                            Intent intent = new Intent(SearchActivity.this, AddCommentActivity.class);
                            intent.putExtra("an.osintsev.caesar.comment", scoment);
                            intent.putExtra("an.osintsev.caesar.name_monet", namelist.get(position).toString()+" "+year.get(position).toString());
                            startActivityForResult(intent, position);
                        }
                        else {
                                new AlertDialog.Builder(SearchActivity.this, R.style.MyAlertDialog)
                                        .setTitle(getResources().getString(R.string.Comment))
                                        .setMessage(getResources().getString(R.string.msg_fullver))
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                GotoFullversionBuy();
                                            }
                                        })
                                        .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                GotoFullversionOnDay();
                                            }
                                        })
                                        .create().show();

                        }
                    }
                });
            }
            else {
                holder.icomment.setVisibility(View.INVISIBLE);
            }
            // The list icon is filled when myxf text is present. As with comments, null and empty
            // both show the outline image.
            if(seria_list.get(position)!=null)
            {
                if(!seria_list.get(position).equals(""))
                {
                    holder.imageList.setImageResource(R.drawable.list);

                } else
                {
                    holder.imageList.setImageResource(R.drawable.list_wb);
                }
            }
            else
            {
                holder.imageList.setImageResource(R.drawable.list_wb);
            }

            if (b_list)
            {
                holder.imageList.setVisibility(View.VISIBLE);
                holder.imageList.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The same mozg gate as for comments. The position is also passed as an
                        // extra, in addition to being used as the request code.
                        if (mozg) {
                            String sList = seria_list.get(position) == null ? "" : seria_list.get(position);
                            Intent intent = new Intent(SearchActivity.this, AddSeriaActivity.class);
                            intent.putExtra("an.osintsev.caesar.list", sList);
                            intent.putExtra("an.osintsev.caesar.position", position);
                            intent.putExtra("an.osintsev.caesar.name_monet", namelist.get(position).toString() + " " + year.get(position).toString());
                            startActivityForResult(intent, position);
                        } else {
                            new AlertDialog.Builder(SearchActivity.this, R.style.MyAlertDialog)
                                    .setTitle(getResources().getString(R.string.setting_listsmall))
                                    .setMessage(getResources().getString(R.string.msg_fullver))
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            GotoFullversionBuy();
                                        }
                                    })
                                    .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            GotoFullversionOnDay();
                                        }
                                    })
                                    .create().show();

                        }
                    }
                });
            }
            else {
                holder.imageList.setVisibility(View.GONE);
            }

            // Maps quality codes 1 to 7 to their icons. 0 and any unknown code show the zero icon.
            // The same codes drive the price factors in GetPrice and the text labels in the
            // export.
            switch (nquality.get(position))
            {
                case 1:
                    holder.iquality.setImageResource(R.drawable.q_g);
                    break;
                case 2:
                    holder.iquality.setImageResource(R.drawable.q_vg);
                    break;
                case 3:
                    holder.iquality.setImageResource(R.drawable.q_f);
                    break;
                case 4:
                    holder.iquality.setImageResource(R.drawable.q_vf);
                    break;
                case 5:
                    holder.iquality.setImageResource(R.drawable.q_xf);
                    break;
                case 6:
                    holder.iquality.setImageResource(R.drawable.q_unc);
                    break;
                case 7:
                    holder.iquality.setImageResource(R.drawable.q_copy);
                    break;
                default:
                    holder.iquality.setImageResource(R.drawable.q_zero);
                    break;
            }


            // Quality can be shown and edited only for rows with a count above zero. Rows with no
            // coins hide the icon but keep its space, because INVISIBLE is used.
            if(b_quality && nnmonet.get(position)>0)
            {
                holder.iquality.setVisibility(View.VISIBLE);
                holder.iquality.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(mozg) {
                            Intent intent = new Intent(SearchActivity.this, AddQualityActivity.class);
                            intent.putExtra("an.osintsev.caesar.quality", nquality.get(position));
                            intent.putExtra("an.osintsev.caesar.name_monet", namelist.get(position).toString() + " " + year.get(position).toString());
                            startActivityForResult(intent, position);
                        }
                        else {
                                new AlertDialog.Builder(SearchActivity.this, R.style.MyAlertDialog)
                                        .setTitle(getResources().getString(R.string.Quality))
                                        .setMessage(getResources().getString(R.string.msg_fullver))
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .setNeutralButton(getResources().getString(R.string.byionlyfull), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                GotoFullversionBuy();
                                            }
                                        })
                                        .setPositiveButton(getResources().getString(R.string.byidayfull), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                GotoFullversionOnDay();
                                            }
                                        })
                                        .create().show();

                        }
                    }
                });
            }
            else
            {
                holder.iquality.setVisibility(View.INVISIBLE);
            }



            holder.image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this, FullMonetActivity.class);
                    intent.putExtra("an.osintsev.caesar.id_monet", idlist.get(position));
                    intent.putExtra("an.osintsev.caesar.id_general", id_generallist.get(position));
                    startActivity(intent);
                }
            });
            // A zero count is set to 1 in memory at once and saved through updatemonet_base,
            // without opening a dialog. Any other count opens AddMonetActivity, whose new value
            // returns through onActivityResult.
            holder.nmon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (nnmonet.get(position) == 0) {
                        nnmonet.set(position, 1);
                        new updatemonet_base().execute(position);

                    } else {
                        Intent intent = new Intent(SearchActivity.this, AddMonetActivity.class);
                        intent.putExtra("an.osintsev.caesar.kol_monet", nnmonet.get(position));
                        intent.putExtra("an.osintsev.caesar.name_monet", namelist.get(position).toString()+" "+year.get(position).toString());
                        startActivityForResult(intent, position);
                    }
                }
            });

            // Without HD, only the local asset image is used. With HD, Glide loads a remote PNG
            // whose path is built from the httphd resource, the subgeneral id and the coin id. The
            // local asset serves as both the placeholder and the error image, so GetImageDrawable
            // runs twice for each bind.
            if(!b_hd)
            {
                holder.image.setImageDrawable(GetImageDrawable(position));
            }else{
                Glide.with(SearchActivity.this).
                        load(getResources().getString(R.string.httphd)+Integer.toString(id_subgenerallist.get(position))+"/"+
                                Integer.toString(idlist.get(position)) + ".png").apply(new RequestOptions()
                        .placeholder( GetImageDrawable(position) )
                        .error( GetImageDrawable(position)))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .into(holder.image);

            }
            holder.nmonet.setText(namelist.get(position).toString());
            holder.myear.setText(year.get(position).toString());
            holder.mdvor.setText(dvor.get(position)==null? "":dvor.get(position));
            holder.nmon.setText(nnmonet.get(position).toString());


            // Three mutually exclusive checks pick the count button background: more than one,
            // fewer than one, or exactly one.
            if(nnmonet.get(position)>1) holder.nmon.setBackgroundResource(R.drawable.buttonedit1);
            if(nnmonet.get(position)<1) holder.nmon.setBackgroundResource(R.drawable.buttonedit2);
            if(nnmonet.get(position)==1) holder.nmon.setBackgroundResource(R.drawable.buttonedit0);

            // генерируем эвент при клике на кнопку
            holder.imageByi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The mint text is read from the bound TextView, where a null mint has already
                    // been shown as an empty string.
                    market_show(namelist.get(position).toString(),year.get(position).toString(),holder.mdvor.getText().toString());
                }
            });
            // raritet 1 shows the computed price. raritet 2 shows either the copy text for quality
            // 7 or the rarity text in its own colour. Every other value shows the computed price,
            // or the word "nominal" when the catalogue price string is exactly "0".
            switch(raritet.get(position))
            {
                case 1:
                    holder.image.setBackgroundResource(R.drawable.image2);
                    holder.pri.setText(getResources().getString(R.string.PPprice)+" "+GetPrice(price.get(position).toString(),price_xf.get(position).toString(),nquality.get(position),position));
                    holder.pri.setTextColor(getResources().getColor(R.color.Black));
                    break;
                case 2:
                    if(nquality.get(position)==7) {
                        holder.image.setBackgroundResource(R.drawable.image3);
                        holder.pri.setText(getResources().getString(R.string.PPprice) + " " + getResources().getString(R.string.copycoins));
                        holder.pri.setTextColor(getResources().getColor(R.color.Black));
                    }
                    else
                    {
                        holder.image.setBackgroundResource(R.drawable.image3);
                        holder.pri.setText(getResources().getString(R.string.PPprice)+" "+getResources().getString(R.string.rar));
                        holder.pri.setTextColor(getResources().getColor(R.color.raritet2));
                    }
                    break;
                default:
                    holder.image.setBackgroundResource(R.drawable.image1);
                    if(!price.get(position).equals("0"))
                        holder.pri.setText(getResources().getString(R.string.PPprice)+" "+GetPrice(price.get(position).toString(),price_xf.get(position).toString(),nquality.get(position),position));
                    else
                        holder.pri.setText(getResources().getString(R.string.PPprice)+" "+ "nominal");
                    holder.pri.setTextColor(getResources().getColor(R.color.Black));
                    break;

            }
            // A user-entered price turns the text green whatever colour the switch set, matching
            // the precedence GetPrice gives to s_myprice.
            if(!s_myprice.get(position).equals("")) holder.pri.setTextColor(getResources().getColor(R.color.Green));

            if(showprice) {
                holder.pri.setVisibility(View.VISIBLE);
            } else {
                holder.pri.setVisibility(View.INVISIBLE);
            };
            return cv;
        }

    }
    /**
     * Both purchase routes use request code 11013. On return, onActivityResult reads the access
     * flags again, so a new purchase or day pass takes effect without reopening the screen.
     */
    private void GotoFullversionOnDay()
    {
        Intent intent = new Intent(SearchActivity.this, AdsShow.class);
        startActivityForResult(intent, 11013);
    }
    private void GotoFullversionBuy()
    {
        Intent intent = new Intent(SearchActivity.this, FullVersion.class);
        startActivityForResult(intent, 11013);
    }
    /**
     * Holds the views found once at inflation. The IDs must exist in both item layouts, or
     * findViewById returns null for the layout that lacks them.
     */
    static  class ViewHolderMonet {
        ImageView ipen,image,imageByi,imageRaznovid,iquality,icomment,iconproxod,imageList;
        TextView mdvor,nmon,pri,nmonet,myear;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 11013) {
            // Repeats the access check from onCreate so a change made in AdsShow or FullVersion
            // applies to the next tap.
            boolean b = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),false);
            mozg = mega_mozg = b;
            if (!mozg) {
                int lastday;
                int lastweek;
                lastday = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSDAY), 0);
                lastweek = mSettings.getInt(getString(R.string.APP_PREFERENCES_ADSMONTH), 0);

                Calendar calendar = Calendar.getInstance();
                Integer myWeek = calendar.get(Calendar.WEEK_OF_YEAR);
                Integer myDay = calendar.get(Calendar.DAY_OF_MONTH);
                mozg = myWeek.equals(lastweek) && myDay.equals(lastday);
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The -1 default doubles as "no value". The export result also arrives with
                    // RESULT_OK but carries no count extra, so it passes through this block
                    // without touching any list.
                    int kmonet = data.getIntExtra("an.osintsev.caesar.kol.monet", -1);
                    if (kmonet != -1) {
                        nnmonet.set(requestCode, kmonet);
                        new updatemonet_base().execute(requestCode);
                    }
                }
            }
            if (resultCode == 10) {
                if (data != null) {
                    int quality = data.getIntExtra("an.osintsev.caesar.quality", -1);
                    if (quality != -1) {
                        nquality.set(requestCode, quality);
                        new updatequality_base().execute(requestCode);
                    }
                }
            }
            if (resultCode == 13) {
                if (data != null) {
                    String comment = data.getStringExtra("an.osintsev.caesar.comment");
                    // The comment is stored even when null. Binding and export both handle a null
                    // comment.
                    s_comment.set(requestCode, comment);
                    new updatecomment_base().execute(requestCode);
                }
            }
            if (resultCode == 15) {
                if (data != null) {
                    String sedite = data.getStringExtra("an.osintsev.caesar.edite");
                    s_myprice.set(requestCode, sedite);
                    new updateprice_base().execute(requestCode);
                }
            }
            if (resultCode == 12017) {
                if (data != null) {
                    int raznovid = data.getIntExtra("an.osintsev.caesar.raznovid", -1);
                    if (raznovid != -1) {
                        raznovid_list.set(requestCode, raznovid);
                        new updateraznovid_base().execute(requestCode);
                    }
                }
            }

            if (resultCode == 11034) {
                if (data != null) {
                    String list = data.getStringExtra("an.osintsev.caesar.my_list");
                    seria_list.set(requestCode, list);
                    new updatelist_base().execute(requestCode);
                }
            }

            // Checked inside the else branch because 12025 is not 11013. The workbook is first
            // written to the File that FileUtil.from returns for the picked Uri. That file is then
            // copied byte by byte into the output stream the content resolver opens for the same
            // Uri.
            if (requestCode == 12025) {
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        File input_file = FileUtil.from(this, data.getData());

                        WritableWorkbook workbook;

                        workbook = Workbook.createWorkbook(input_file);
                        WritableSheet sheet1 = workbook.createSheet("Page1", 0);

                        // icol moves to the next column only when addCell succeeds. If a header
                        // cell fails, the next header is written into the same column.
                        int icol = 0;
                        Label labelC = new Label(icol, 0, getResources().getString(R.string.name_monet));
                        try {
                            sheet1.addCell(labelC);
                            icol += 1;
                        } catch (RowsExceededException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }


                        labelC = new Label(icol, 0, getResources().getString(R.string.dvor));
                        try {
                            sheet1.addCell(labelC);
                            icol += 1;
                        } catch (RowsExceededException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                        labelC = new Label(icol, 0, getResources().getString(R.string.year));
                        try {
                            sheet1.addCell(labelC);
                            icol += 1;
                        } catch (RowsExceededException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }


                        labelC = new Label(icol, 0, getResources().getString(R.string.Quality));
                        try {
                            sheet1.addCell(labelC);
                            icol += 1;
                        } catch (RowsExceededException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        labelC = new Label(icol, 0, getResources().getString(R.string.Count));
                        try {
                            sheet1.addCell(labelC);
                            icol += 1;
                        } catch (RowsExceededException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                        labelC = new Label(icol, 0, getResources().getString(R.string.price));
                        try {
                            sheet1.addCell(labelC);
                            icol += 1;
                        } catch (RowsExceededException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        labelC = new Label(icol, 0, getResources().getString(R.string.Comment));
                        try {
                            sheet1.addCell(labelC);
                        } catch (RowsExceededException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (WriteException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }


                        // Data rows start at row 1 because row 0 holds the headers. The columns
                        // follow the header order: name, mint, year, quality, count, price and
                        // comment.
                        for (int i = 0; i < idlist.size(); i++) {
                            icol = 0;
                            labelC = new Label(icol, i + 1, namelist.get(i).toString());
                            try {
                                sheet1.addCell(labelC);
                                icol += 1;
                            } catch (RowsExceededException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            } catch (WriteException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            String text = "";
                            if (dvor.get(i) != null)
                                text = dvor.get(i);

                            labelC = new Label(icol, i + 1, text);
                            try {
                                sheet1.addCell(labelC);
                                icol += 1;
                            } catch (RowsExceededException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            } catch (WriteException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                            text = year.get(i).toString();


                            labelC = new Label(icol, i + 1, text);
                            try {
                                sheet1.addCell(labelC);
                                icol += 1;
                            } catch (RowsExceededException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            } catch (WriteException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            text = "";
                            // Turns the stored quality code into the grade text used in the
                            // export. 0 and unknown codes give an empty cell.
                            switch (nquality.get(i)) {
                                case 1:
                                    text = "G";
                                    break;
                                case 2:
                                    text = "VG";
                                    break;
                                case 3:
                                    text = "F";
                                    break;
                                case 4:
                                    text = "VF";
                                    break;
                                case 5:
                                    text = "XF";
                                    break;
                                case 6:
                                    text = "UNC";
                                    break;
                                case 7:
                                    text = "Copy";
                                    break;
                                default:
                                    text = "";
                                    break;
                            }


                            labelC = new Label(icol, i + 1, text);
                            try {
                                sheet1.addCell(labelC);
                                icol += 1;
                            } catch (RowsExceededException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            } catch (WriteException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                            labelC = new Label(icol, i + 1, nnmonet.get(i).toString());
                            try {
                                sheet1.addCell(labelC);
                                icol += 1;
                            } catch (RowsExceededException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            } catch (WriteException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                            // The exported price uses the same rules as the list, including the
                            // user-price override and the "$" suffix when rouble prices are off.
                            text = GetPrice(
                                    price.get(i).toString(),
                                    price_xf.get(i).toString(),
                                    nquality.get(i),
                                    i);
                            labelC = new Label(icol, i + 1, text);
                            try {
                                sheet1.addCell(labelC);
                                icol += 1;
                            } catch (RowsExceededException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            } catch (WriteException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                            text = "";
                            if (s_comment.get(i) != null)
                                text = s_comment.get(i);


                            labelC = new Label(icol, i + 1, text);
                            try {
                                sheet1.addCell(labelC);
                            } catch (RowsExceededException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            } catch (WriteException e) {
                                Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                        }
                        // write fills the file and close finalises it. The copy below must run
                        // after both, or the destination would receive an unfinished file.
                        workbook.write();
                        //закрываем
                        try {
                            workbook.close();
                        } catch (WriteException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }

                        OutputStream out = null;
                        FileInputStream fis = null;
                        try {
                            out = getContentResolver().openOutputStream(data.getData());

                            fis = new FileInputStream(input_file);
                            // Copies in 1 KB chunks until read returns -1 at end of file.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = fis.read(buf)) != -1) {
                                out.write(buf, 0, len);

                            }
                            Toast.makeText(SearchActivity.this, getResources().getString(R.string.msg_excelsave), Toast.LENGTH_LONG).show();

                        } catch (IOException e) {
                            Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        }
                        // Both streams are closed whether or not the copy succeeded. Errors while
                        // closing are ignored.
                        try {
                            if (out != null) out.close();
                            if (fis != null) fis.close();
                        } catch (IOException e) {

                        }
                    } catch (IOException e) {
                        Toast.makeText(SearchActivity.this, "Error: " + e.toString(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }

            }
        }
    }
    /**
     * Setting both fields to null makes repeated calls harmless. This lets the database methods
     * call CloseDB both in their error path and again at the end.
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
     * Saves the quality at the given position from nquality, then refreshes the list on the UI
     * thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class updatequality_base extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            if (mAdapter!=null) mAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            SetQualityMonet(idlist.get(params[0]),nquality.get(params[0]));
            return null;
        }

    }
    /**
     * Saves the user price at the given position from s_myprice, then refreshes the list so the
     * green price text and the new value appear.
     */
    @SuppressLint("StaticFieldLeak")

    private class updateprice_base extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            if (mAdapter!=null) mAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            SetMypriceMonet(idlist.get(params[0]),s_myprice.get(params[0]));

            return null;
        }

    }
    /**
     * Saves the variant number from raznovid_list for the given position, then refreshes the list.
     */
    @SuppressLint("StaticFieldLeak")
    private class updateraznovid_base extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            if (mAdapter!=null) mAdapter.notifyDataSetChanged();

        }

        @Override
        protected Void doInBackground(Integer... params) {
            SetRaznovidMonet(idlist.get(params[0]),raznovid_list.get(params[0]));
            return null;
        }

    }
    /**
     * Saves the count from nnmonet. When the count is 0, it also resets the quality to 0 both in
     * the database and in nquality. For example, setting a count of 2 down to 0 leaves the row
     * with the zero quality icon, which is hidden because the count is no longer above zero.
     */
    @SuppressLint("StaticFieldLeak")
    private class updatemonet_base extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            if (mAdapter!=null) mAdapter.notifyDataSetChanged();

        }

        @Override
        protected Void doInBackground(Integer... params) {
            SetCountMonet(idlist.get(params[0]),nnmonet.get(params[0]));
            if(nnmonet.get(params[0])==0)
            {
                SetQualityMonet(idlist.get(params[0]),0);
                nquality.set(params[0],0);
            }
            return null;

        }

    }
    /**
     * Saves the comment from s_comment for the given position, then refreshes the list so the
     * notepad icon matches the new text.
     */
    @SuppressLint("StaticFieldLeak")
    private class updatecomment_base extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            if (mAdapter!=null) mAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            SetCommentMonet(idlist.get(params[0]),s_comment.get(params[0]));
            return null;
        }

    }
    /**
     * Saves the myxf list text from seria_list for the given position, then refreshes the list so
     * the list icon is updated.
     */
    @SuppressLint("StaticFieldLeak")
    private class updatelist_base extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            if (mAdapter!=null) mAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            SetListMonet(idlist.get(params[0]),seria_list.get(params[0]));
            return null;
        }

    }
}
