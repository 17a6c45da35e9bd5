/*
 * Shows one coin's record from a local SQLite database as a list of label and value rows with
 * revers and avers pictures, and lets the user attach a custom photo. onCreate reads preferences
 * and sign-in state, then create_base runs fillData on a background thread. fillData fills the
 * shared fields listdata, myhttp, adres, str_revers, str_avers and price, which create_base's
 * onPostExecute then uses on the UI thread to load pictures and attach myAdapter. Picking or
 * clearing a photo sets myhttp, and update_base writes it through updateData before redrawing the
 * pictures. For signed-in users, the Have, Want and Buy buttons open other screens and show counts
 * that HaveWantBuy fetches from a Parse cloud function.
 */
package an.osintsev.caesar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class FullMonetActivity extends Activity {
    /**
     * Opened fresh by fillData, SetHttpMonet or updateData for each operation and reset to null by
     * CloseDB, so it is null between operations.
     */
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;

    private SharedPreferences sp;
    private SharedPreferences mSettings;

    /**
     * Built from the httpsite resource plus the row's http column. It stays empty when that column
     * is null, and together with an empty myhttp this hides butFull.
     */
    private String adres = "";
    /**
     * Read from preferences in onCreate, with the kyrs resource as the default; it is parsed into
     * sena only when b_pricerub is set.
     */
    String valuedollar="60"; //курс доллара в рублях
    /**
     * Decimal places for converted prices: 2 when sena is at most 1, 0 when it is above 50,
     * otherwise 1. Example: with sena 60, a vf of 12.5 becomes 750.0 and is shown as "750".
     */
    int scale=1;
    /**
     * Multiplier applied to the vf and xf prices. It is 1 unless b_pricerub is set.
     */
    float sena=1;
    boolean b_pricerub=false;

    /**
     * Request code for SetImage. onActivityResult acts on it only together with result code 12000.
     */
    final int GALLERY_REQUEST = 1;

    private FirebaseAuth mAuth;
    private int id_monet, id_general;
    private ListView listview;
    private myAdapter mAdapter;
    private ArrayList<String> listdata;
    private Button butFull,butFullset,butHave,butWant,butBuy;
    /**
     * Path or URI of the user's own photo, or empty when there is none. When it is non-empty,
     * onClick opens FullImg and both post-execute steps show this picture in place of the asset
     * pictures.
     */
    private String myhttp = "";
    String str_revers="", str_avers="";
    ImageView imagerevers,imageavers;
    /**
     * Base location from preferences. 0 selects the two-argument ExternalDbOpenHelper constructor,
     * and any other value, including the default -1, selects the three-argument one.
     */
    private int path=-1;
    private String info_year="", info_name="";

    private int id_subgeneral = -1;
    private int my_qulity = 0;
    private ImageView image;
    /**
     * Taken from the vf column, multiplied by the valuecurrnecy resource unless the lang resource
     * is "name_en". It is set to -2 when there is no vf price and raritet is 2, and it stays 0
     * otherwise. It is sent as the price extra to the Want, Have and Buy screens.
     */
    private float price=0;
    boolean b_showbutton=true;
    boolean b_hd=false;
    /**
     * Offset added to id_monet in every id sent to the cloud function or to other screens.
     * onCreate sets it to 500000, so coin 12 is sent as 500012.
     */
    private int DELETE=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both ids default to -1 when the extra is absent. id_monet is later placed directly into
        // the SQL text.
        id_monet = intent.getIntExtra("an.osintsev.caesar.id_monet", -1);
        id_general = intent.getIntExtra("an.osintsev.caesar.id_general", -1);
        DELETE=500000;
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        valuedollar=mSettings.getString(getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), getString(R.string.kyrs));
        path =mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH), -1);
        sp= PreferenceManager.getDefaultSharedPreferences(this);
        b_hd=sp.getBoolean(getString(R.string.APP_PREFERENCES_HD), true);
        b_pricerub=sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB), false);
        b_showbutton=sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWBUTTON), true);

        // b_hd picks the layout here and also decides whether create_base fetches HD pictures from
        // the server.
        if(b_hd){
            setContentView(R.layout.fullinfohd);
        }else{
            setContentView(R.layout.fullinfo);
        }
        image=findViewById(R.id.history);
        image.setVisibility(View.GONE);
        if(b_pricerub){
            sena=Float.parseFloat(valuedollar);
        }else{
            sena=1;
        }
        // The two checks leave scale at its initial 1 when sena is above 1 and at most 50. Without
        // ruble conversion sena is 1, so prices get 2 decimals.
        if(sena<=1){
            scale=2;
        }
        if(sena>50){
            scale=0;
        }
        butFull = findViewById(R.id.butfull);
        butFullset = findViewById(R.id.butsetfull);
        butHave=findViewById(R.id.buthave);
        butWant=findViewById(R.id.butwant);
        butBuy=findViewById(R.id.butbyimonet);

        listview = findViewById(R.id.GridMonet);
        imageavers = findViewById(R.id.iconavers);
        imagerevers = findViewById(R.id.iconrevers);

        // When the preference disables them, the buttons stay hidden. When it allows them and a
        // user is signed in, HaveWantBuy makes them visible once the counts arrive.
        if(!b_showbutton){
            butHave.setVisibility(View.INVISIBLE);
            butWant.setVisibility(View.INVISIBLE);
            butBuy.setVisibility(View.GONE);
        }
        // Any Throwable from the Firebase lookup is swallowed, so the buttons keep their current
        // state and the coin data still loads.
        try {
            //вошел в систему
            mAuth = FirebaseAuth.getInstance();
            FirebaseUser mFirebaseUser = mAuth.getCurrentUser();
            if (mFirebaseUser != null) {
                if(b_showbutton){
                    HaveWantBuy();
                }
            }else{
                butHave.setVisibility(View.INVISIBLE);
                butWant.setVisibility(View.INVISIBLE);
                butBuy.setVisibility(View.GONE);
            }
        }catch (Throwable throwable){
        }

        // The database read runs off the UI thread. Its onPostExecute binds the list and the
        // pictures once the fields are filled.
        new create_base().execute();
    }

    /**
     * Runs on the AsyncTask background thread and touches views only through runOnUiThread. It
     * builds listdata as alternating label and value strings, so even positions hold labels and
     * odd positions hold values.
     */
    private void fillData(){
        if (path == 0) {
            dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
        } else {
            dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
        }
        database = dbOpenHelper.openDataBase();

        listdata = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // Selects by _id. If no row matches, listdata stays empty and every field keeps its
            // default.
            String query = "select * from monets where _id="+id_monet+" ORDER BY _id ASC";
            cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                id_subgeneral=cursor.getInt(cursor
                        .getColumnIndex("id_subgeneral"));
                str_revers = cursor.getString(cursor
                        .getColumnIndex("pic_revers"));
                str_avers = cursor.getString(cursor
                        .getColumnIndex("pic_avers"));

                //информация
                String name=cursor.getString(cursor
                        .getColumnIndex("name"));
                // Each column is added only when it is non-null, always as a label followed by its
                // value, which keeps the list in pairs.
                if(name!=null) {
                    listdata.add(getResources().getString(R.string.name_monet));
                    listdata.add(name);
                    info_name=name;
                }
                String year=cursor.getString(cursor
                        .getColumnIndex("year"));
                if(year!=null) {
                    listdata.add(getResources().getString(R.string.year));
                    listdata.add(year);
                    info_year = year;
                }
                // getInt returns a primitive that is boxed here, so quality is never null and an
                // SQL NULL reads as 0.
                Integer quality = cursor.getInt(cursor
                        .getColumnIndex("quality"));
                if(quality!=null){
                    my_qulity=quality;
                }else{
                    my_qulity=0;
                }
                String dvor=cursor.getString(cursor
                        .getColumnIndex("dvor"));
                // An empty dvor is skipped. A non-empty one is also appended to info_year: year
                // "1898" and dvor "X" give "1898 X", which is the year text sent to other screens.
                if(dvor!=null) {
                    if(!dvor.equals("")) {
                        listdata.add(getResources().getString(R.string.dvor));
                        listdata.add(dvor);
                        info_year = info_year + " " + dvor;
                    }
                }
                String tiraz=cursor.getString(cursor
                        .getColumnIndex("tiraz"));
                if(tiraz!=null) {
                    listdata.add(getResources().getString(R.string.tiraz));
                    listdata.add(tiraz);
                }
                String SevName="";
                // As with quality, an SQL NULL reads as 0. A value of 0 or below adds nothing.
                // Values 1 to 6 pick array entries 0 to 5, and anything above 6 picks entry 6. The
                // label is added before the switch and the value after it.
                Integer bitkin=cursor.getInt(cursor
                        .getColumnIndex("bitkin"));
                if(bitkin>0){
                    listdata.add(getResources().getString(R.string.bitkin));
                    switch (bitkin){
                        case 1:
                            SevName=getResources().getStringArray(R.array.bitkin_list)[0];
                            break;
                        case 2:
                            SevName=getResources().getStringArray(R.array.bitkin_list)[1];
                            break;
                        case 3:
                            SevName=getResources().getStringArray(R.array.bitkin_list)[2];
                            break;
                        case 4:
                            SevName=getResources().getStringArray(R.array.bitkin_list)[3];
                            break;
                        case 5:
                            SevName=getResources().getStringArray(R.array.bitkin_list)[4];
                            break;
                        case 6:
                            SevName=getResources().getStringArray(R.array.bitkin_list)[5];
                            break;
                        default:
                            SevName=getResources().getStringArray(R.array.bitkin_list)[6];
                    }
                    listdata.add(SevName);
                }
                String splav=cursor.getString(cursor
                        .getColumnIndex("splav"));
                if(splav!=null) {
                    listdata.add(getResources().getString(R.string.splav));
                    listdata.add(splav);
                }
                String massa=cursor.getString(cursor
                        .getColumnIndex("massa"));
                if(massa!=null) {
                    listdata.add(getResources().getString(R.string.massa));
                    listdata.add(massa);
                }
                String diametr=cursor.getString(cursor
                        .getColumnIndex("diametr"));
                if(diametr!=null) {
                    listdata.add(getResources().getString(R.string.diametr));
                    listdata.add(diametr);
                }
                String tolshcina=cursor.getString(cursor
                        .getColumnIndex("tolshcina"));
                if(tolshcina!=null) {
                    listdata.add(getResources().getString(R.string.tolshcina));
                    listdata.add(tolshcina);
                }
                String gurt=cursor.getString(cursor
                        .getColumnIndex("gurt"));
                if(gurt!=null) {
                    listdata.add(getResources().getString(R.string.edge));
                    listdata.add(gurt);
                }
                String info=cursor.getString(cursor
                        .getColumnIndex("info"));
                if(info!=null) {
                    listdata.add(getResources().getString(R.string.inform));
                    listdata.add(info);
                }
                //цены
                String pricevf=cursor.getString(cursor
                        .getColumnIndex("vf"));
                // "0" and "" both mean no vf price, and in that case price keeps its value for the
                // raritet check below.
                if(!pricevf.equals("0") && !pricevf.equals("")) {
                    if( getResources().getString(R.string.lang).equals("name_en")) {
                        price = Float.parseFloat(pricevf);
                    }else{
                        price = Float.parseFloat(pricevf)*getResources().getInteger(R.integer.valuecurrnecy);
                    }
                    // Without conversion, the raw column text is shown under the pricevf label.
                    // With conversion, the value is multiplied by sena and rounded half-up to
                    // scale places. Example: "12.5" with sena 1 gives "12.50" under the mypricevf
                    // label.
                    if(!b_pricerub) {
                        listdata.add(getResources().getString(R.string.pricevf));
                        listdata.add(pricevf);
                    }else{
                        //переводим в рубли
                        pricevf=Float.toString(Float.parseFloat(pricevf)*sena);
                        // new BigDecimal takes the float widened to double, so the exact binary
                        // value is rounded. For example, 0.1f at scale 2 shows "0.10".
                        pricevf = "" + new BigDecimal(Float.parseFloat(pricevf)).setScale(scale, BigDecimal.ROUND_HALF_UP);
                        listdata.add(getResources().getString(R.string.mypricevf));
                        listdata.add(pricevf);
                    }
                }
                Integer raritet = cursor.getInt(cursor
                        .getColumnIndex("raritet"));
                // raritet is boxed from a primitive and never null. price becomes -2 only when vf
                // produced no price and raritet equals 2.
                if(raritet!=null){
                    if(price==0) {
                        if (raritet == 2) {
                            price=-2;
                        }
                    }
                }
                String pricexf=cursor.getString(cursor
                        .getColumnIndex("xf"));
                // Same display and conversion rules as vf, but xf never changes price.
                if(!pricexf.equals("0") && !pricexf.equals("")) {
                    if(!b_pricerub) {
                        listdata.add(getResources().getString(R.string.pricexf));
                        listdata.add(pricexf);
                    }else{
                        //переводим в рубли
                        pricexf=Float.toString(Float.parseFloat(pricexf)*sena);
                        pricexf = "" + new BigDecimal(Float.parseFloat(pricexf)).setScale(scale, BigDecimal.ROUND_HALF_UP);
                        listdata.add(getResources().getString(R.string.mypricexf));
                        listdata.add(pricexf);
                    }
                }
                String myprice=cursor.getString(cursor
                        .getColumnIndex("myprice"));
                // The user's own price is shown as stored, without conversion, whenever it is
                // non-empty.
                if(!myprice.equals("")) {
                    listdata.add(getResources().getString(R.string.myprice));
                    listdata.add(myprice);
                }
                myhttp = cursor.getString(cursor
                        .getColumnIndex("myhttp"));
                // Normalized to empty so that the equals("") checks in onClick and in both
                // post-execute steps work.
                if(myhttp==null){
                    myhttp="";
                }
                String http = cursor.getString(cursor
                        .getColumnIndex("http"));
                if(http!=null){
                    adres = getResources().getString(R.string.httpsite) + http;
                }else{
                    // Hiding is posted to the UI thread because this runs in the background.
                    // create_base's onPostExecute later sets butFull again from adres and myhttp.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            butFull.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }catch (final Throwable ex) {
            runOnUiThread(new Runnable() {
                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    Toast.makeText(FullMonetActivity.this, getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }finally {
            // The cursor and the database are closed whether or not the query succeeded.
            if (cursor != null)
                cursor.close();
            CloseDB();
        }
    }

    /**
     * Writes http as myhttp for row id in one transaction. The toast for an SQLException is shown
     * directly, so this must be called on the UI thread.
     */
    private void SetHttpMonet(int id,String http){
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            } else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            }
            database = dbOpenHelper.openDataBase();
            // The id is concatenated into the SQL text, while http is bound as a parameter, so
            // quotes in the path need no escaping.
            String sql = "update monets set myhttp=? WHERE _id=" + Integer.toString(id);
            try {
                database.beginTransaction();
                database.execSQL(sql, new Object[]{http});
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // the update is rolled back.
                database.endTransaction();
            }
        }catch (final Throwable ex) {
            runOnUiThread(new Runnable() {
                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    Toast.makeText(FullMonetActivity.this, getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }finally {
            CloseDB();
        }
    }

    /**
     * Closes the database and then the helper, nulling both so the next operation opens them
     * again. A second call finds both null and does nothing.
     */
    public void CloseDB(){
        if(database != null){
            database.close();
            database=null;
        }
        if(dbOpenHelper != null){
            dbOpenHelper.close();
            dbOpenHelper=null;
        }
    }

    /**
     * Without a custom photo, ids listed in MyCode.idfoto open an image URL and all other ids open
     * adres. Example: subgeneral 3 and coin 12 give httpupdate + "3/12.jpg". With a custom photo,
     * FullImg receives myhttp.
     */
    public void onClick(View view) {
        if(myhttp.equals("")) {
            //ссылка на фотографию
            if (MyCode.idfoto.indexOf(Integer.valueOf(id_monet))!=-1) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(getResources().getString(R.string.httpupdate) + Integer.toString(id_subgeneral) + "/" + Integer.toString(id_monet) + ".jpg"));
                startActivity(browserIntent);
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(adres));
                startActivity(browserIntent);
            }
        }else{
            //FullImg
            Intent intent = new Intent(this, FullImg.class);
            intent.putExtra("an.osintsev.caesar.img",myhttp);
            startActivity(intent);
        }
    }

    /**
     * SetImage returns a choice number that onActivityResult maps to a picker or to clearing the
     * photo.
     */
    public void onClickSet(View view) {
        //перейти на настройки
        Intent intent = new Intent(this, SetImage.class);
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_REQUEST) {
            if (data != null) {
                // SetImage must answer with result code 12000. Choice 0 opens the gallery, 1 opens
                // the document picker and 2 clears the photo; any other number does nothing.
                if (resultCode == 12000) {
                    int num=data.getIntExtra("an.osintsev.caesar.setimage", -1);
                    switch (num){
                        case 0:
                            chose_revers();
                            break;
                        case 1:
                            folder_revers();
                            break;
                        case 2:
                            clean_revers();
                            break;
                    }
                }
            }
        }
        // Document picker result. The content is copied through FileUtil, and the copy's plain
        // file path, not a URI, is stored in myhttp before update_base saves it and redraws.
        if(requestCode==12026){
            if (data != null) {
                if ((resultCode == RESULT_OK)&&(data!=null)) {
                    String uriPath="";
                    try {
                        // If the copy throws, nothing is saved and any custom photo stays.
                        uriPath = FileUtil.from(this,data.getData()).getPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    myhttp=uriPath;
                    new update_base().execute();
                }
            }
        }
        if(requestCode==12013){
            if (data != null) {
                //данные получены
                if (resultCode == RESULT_OK) {
                    Uri targetUri = data.getData();
                    String realPath=null;
                    if(targetUri!=null){
                        realPath = getRealPathFromURI(targetUri);
                    }
                    // Without a path there is nothing to store, and any custom photo stays.
                    if(realPath==null)
                        return;
                    myhttp=Uri.fromFile(new File(realPath)).toString();
                    new update_base().execute();
                }
            }
        }
        // 11017, 11018 and 11020 are the Want, Have and Buy screens. An OK result refetches the
        // counts shown on the buttons.
        if(requestCode==11017){
            if (resultCode == RESULT_OK) {
                HaveWantBuy();
            }
        }
        if(requestCode==11018){
            if (resultCode == RESULT_OK) {
                HaveWantBuy();
            }
        }
        if(requestCode==11020){
            if (resultCode == RESULT_OK) {
                HaveWantBuy();
            }
        }
    }

    //choose_revers
    public void chose_revers(){
        // зададим действие для выбора изображения
        Intent intentPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // стартуем
        startActivityForResult(intentPhoto, 12013);
    }

    /**
     * Opens the system document picker limited to openable images. The result is handled under
     * request code 12026.
     */
    public void folder_revers(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 12026);
    }

    /**
     * Stores an empty myhttp, so update_base falls back to the asset pictures and hides butFull
     * again if adres is also empty.
     */
    public void clean_revers() {
        myhttp="";
        new update_base().execute();
    }

    /**
     * Reads the MediaStore DATA column of the first row. loadInBackground runs synchronously on
     * the calling thread. Returns null when the resolver gives no cursor, no row or no DATA value.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        final CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        final Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            int column_index =
                    cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index != -1 && cursor.moveToFirst())
                res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }

    public void ClickClose(View view) {
        finish();
    }

    /**
     * Runs on update_base's background thread and writes myhttp for id_monet. It differs from
     * SetHttpMonet only in posting both of its toasts through runOnUiThread.
     */
    private void updateData() {
        //отредактировать запись
        try {
            if (path == 0) {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            } else {
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            }
            database = dbOpenHelper.openDataBase();
            String sql = "update monets set myhttp=? WHERE _id=" + id_monet;
            try {
                database.beginTransaction();
                database.execSQL(sql, new Object[]{myhttp});
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void run() {
                        Toast.makeText(FullMonetActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                // Rolls the update back unless setTransactionSuccessful ran; CloseDB then releases
                // the database in the outer finally.
                database.endTransaction();
            }
        }catch (final Throwable ex) {
            runOnUiThread(new Runnable() {
                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    Toast.makeText(FullMonetActivity.this, getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
                }
            });
        }finally {
            CloseDB();
        }
    }

    /**
     * Shows each listdata string as a separate row. Row colors alternate, so label rows at even
     * positions are light gray and value rows at odd positions are white.
     */
    public class myAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        public myAdapter(Context context) {
            // Кэшируем
            mLayoutInflater = LayoutInflater.from(context);
        }
        // Методы-обертки
        @Override
        public int getCount() {
            // Reads the activity's listdata. The adapter is created only in create_base's
            // onPostExecute, after fillData has assigned the list.
            return listdata.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; getString gives the row's text.
            return position;
        }

        public String getString(int pos) {
            return listdata.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled convertView is reused and a new row is inflated only when there is none.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.fullmonet_item, null);
            }
            final TextView textView = view.findViewById(R.id.StrText);
            textView.setText(listdata.get(position));

            // The lowest bit gives parity: position 4 gives 0 and a light gray background,
            // position 5 gives 1 and a white one.
            final int colorPos = position & 1;
            final int color = (colorPos == 1) ? Color.WHITE : Color.LTGRAY;
            view.setBackgroundColor(color);

            return view;
        }
    }

    /**
     * Works only for a signed-in user. It sends the DELETE-offset id, type 1 and the Want status
     * names; an OK result under 11017 refreshes the counts.
     */
    public void ClickWant(View view) {
        if(mAuth.getCurrentUser()!=null){
            Intent intent = new Intent(this, WantActivity.class);
            intent.putExtra("an.osintsev.caesar.id_monet",DELETE+id_monet);
            intent.putExtra("an.osintsev.caesar.type",1);
            intent.putExtra("an.osintsev.caesar.id_general",id_general);
            intent.putExtra("an.osintsev.caesar.statusmonet","WantMonet");
            intent.putExtra("an.osintsev.caesar.statususer","WantUser");
            intent.putExtra("an.osintsev.caesar.strrevers",str_revers);
            intent.putExtra("an.osintsev.caesar.stravers",str_avers);
            intent.putExtra("an.osintsev.caesar.info_year",info_year);
            intent.putExtra("an.osintsev.caesar.info_name",info_name);
            intent.putExtra("an.osintsev.caesar.price",price);
            startActivityForResult(intent,11017);
        }else{
            Toast.makeText(this, getResources().getString(R.string.msg_autorization), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as ClickWant but with type 0 and the Have status names, under request code 11018.
     */
    public void ClickHave(View view) {
        if(mAuth.getCurrentUser()!=null){
            Intent intent = new Intent(this, WantActivity.class);
            intent.putExtra("an.osintsev.caesar.id_monet",DELETE+id_monet);
            intent.putExtra("an.osintsev.caesar.type",0);
            intent.putExtra("an.osintsev.caesar.id_general",id_general);
            intent.putExtra("an.osintsev.caesar.statusmonet","HaveMonet");
            intent.putExtra("an.osintsev.caesar.statususer","HaveUser");
            intent.putExtra("an.osintsev.caesar.strrevers",str_revers);
            intent.putExtra("an.osintsev.caesar.stravers",str_avers);
            intent.putExtra("an.osintsev.caesar.info_year",info_year);
            intent.putExtra("an.osintsev.caesar.info_name",info_name);
            intent.putExtra("an.osintsev.caesar.price",price);
            startActivityForResult(intent,11018);
        }else{
            Toast.makeText(this, getResources().getString(R.string.msg_autorization), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens WantBuyActivity with type 0 and no status names, and also passes my_qulity. It uses
     * request code 11020.
     */
    public void ClickBuy(View view) {
        if(mAuth.getCurrentUser()!=null) {
            Intent intent = new Intent(this, WantBuyActivity.class);
            intent.putExtra("an.osintsev.caesar.id_monet", DELETE+id_monet);
            intent.putExtra("an.osintsev.caesar.type", 0);
            intent.putExtra("an.osintsev.caesar.id_general", id_general);
            intent.putExtra("an.osintsev.caesar.strrevers",str_revers);
            intent.putExtra("an.osintsev.caesar.stravers",str_avers);
            intent.putExtra("an.osintsev.caesar.info_year", info_year);
            intent.putExtra("an.osintsev.caesar.info_name", info_name);
            intent.putExtra("an.osintsev.caesar.price", price);
            intent.putExtra("an.osintsev.caesar.qulity", my_qulity);
            startActivityForResult(intent, 11020);
        }else{
            Toast.makeText(this, getResources().getString(R.string.msg_autorization), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Calls the cloud function named by the GetCountWantHaveBuy resource with the DELETE-offset
     * id. On success with a non-null map, each button shows its label followed by the count, for
     * example "(3)", and becomes visible. On error or a null map, the buttons keep their state.
     */
    public void HaveWantBuy(){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("idMonet", DELETE+id_monet);
        // The value stored under the MyKey resource name comes from DeCode applied to string
        // resources, using the ten characters at indexes 4 to 13 of default_web_client_id.
        hashMap.put(getResources().getString(R.string.MyKey),DeCode.decode(getString(R.string.GarryKey),DeCode.GetKey(getString(R.string.TrueKey),getString(R.string.default_web_client_id).substring(4,14))));
        ParseCloud.callFunctionInBackground(getResources().getString(R.string.GetCountWantHaveBuy), hashMap, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap counts, ParseException e) {
                if (e == null) {
                    if(counts!=null){
                        Integer countwant=(Integer)counts.get("want");
                        Integer countHave=(Integer)counts.get("have");
                        Integer countBuy=(Integer)counts.get("buy");
                        butHave.setText(getResources().getString(R.string.bHaveMonet)+"("+Long.toString(countHave)+")");
                        butHave.setVisibility(View.VISIBLE);
                        butWant.setText(getResources().getString(R.string.bWantMonet)+"("+Long.toString(countwant)+")");
                        butWant.setVisibility(View.VISIBLE);
                        butBuy.setText(getResources().getString(R.string.bBuyMonet)+"("+Long.toString(countBuy)+")");
                        butBuy.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * For content URIs, returns the provider's DISPLAY_NAME from the first row. When that gives
     * nothing, or for other schemes, it returns the URI path.
     */
    private String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        return result;
    }

    public void History_Click(View view) {
    }

    /**
     * Reads the coin in doInBackground, then draws the pictures, sets the button states and
     * attaches the adapter on the UI thread.
     */
    private class create_base extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            fillData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A custom photo is loaded by Glide into the revers view alone. The avers view is
                // set to INVISIBLE, so it keeps its layout space.
                if(!myhttp.equals("")){
                    //показываем свое фото
                    imagerevers.setVisibility(View.VISIBLE);
                    Glide.with(FullMonetActivity.this).load(myhttp).into(imagerevers);
                    imageavers.setVisibility(View.INVISIBLE);
                }else {
                    if (str_revers != null) {
                        // The asset picture is named str_revers plus ".gif". In HD mode it serves
                        // as Glide's placeholder and error image while the PNG loads from the
                        // httphd server path.
                        InputStream stream = getAssets().open(str_revers + ".gif");
                        Drawable drawable = Drawable.createFromStream(stream, null);
                        stream.close();
                        imagerevers.setVisibility(View.VISIBLE);

                        if(!b_hd){
                            imagerevers.setImageDrawable(drawable);
                        }else {
                            //загрузка HD-изображения с сервера
                            String foto="";
                            // MyID.reverslist can map a coin to another picture number; otherwise
                            // the coin's own id is used. For example, coin 12 with no entry loads
                            // "12.png".
                            if(MyID.reverslist.get(id_monet)!=null){
                                foto=Integer.toString(MyID.reverslist.get(id_monet));
                            }else{
                                foto=Integer.toString(id_monet);
                            }
                            Glide.with(FullMonetActivity.this).load(getResources().getString(R.string.httphd) + Integer.toString(id_subgeneral) + "/" +foto+".png")
                                    .apply(new RequestOptions().placeholder(drawable).error(drawable).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                    .into(imagerevers);
                        }

                    } else {
                        imagerevers.setVisibility(View.GONE);
                    }
                    if (str_avers != null) {
                        InputStream stream = getAssets().open(str_avers + ".gif");
                        Drawable drawable = Drawable.createFromStream(stream, null);
                        stream.close();
                        imageavers.setVisibility(View.VISIBLE);
                        if(!b_hd){
                            imageavers.setImageDrawable(drawable);
                        }else {
                            //загрузка HD-изображения с сервера
                            String foto="";
                            if(MyID.averslist.get(id_monet)!=null){
                                foto=Integer.toString(MyID.averslist.get(id_monet));
                            }else{
                                // For the avers, MyID.averslist is tried first, then the
                                // MyCode.averslist array indexed by id within its length, and
                                // finally the id itself.
                                if(id_monet<MyCode.averslist.length) {
                                    foto = Integer.toString(MyCode.averslist[id_monet]);
                                }else{
                                    foto=Integer.toString(id_monet);
                                }
                            }
                            Glide.with(FullMonetActivity.this).load(getResources().getString(R.string.httpavers) + Integer.toString(id_subgeneral) + "/" + foto+".png")
                                    .apply(new RequestOptions().placeholder(drawable).error(drawable).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                    .into(imageavers);
                        }
                    } else {
                        imageavers.setVisibility(View.GONE);
                    }
                }

                // The history image hidden in onCreate is shown only for ids listed in
                // MyCode.idhistory.
                if(MyCode.idhistory.indexOf(Integer.valueOf(id_monet))!=-1){
                    image.setVisibility(View.VISIBLE);
                }
            }catch (final Throwable ex) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void run() {
                        Toast.makeText(FullMonetActivity.this, getString(R.string.errorimg)+ex.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            // butFull is visible when either a web address or a custom photo exists.
            butFullset.setVisibility(View.VISIBLE);
            if(adres.equals("")&&myhttp.equals("")){
                butFull.setVisibility(View.GONE);
            }else{
                butFull.setVisibility(View.VISIBLE);
            }
            // The adapter is attached only here, after fillData has filled listdata.
            mAdapter = new FullMonetActivity.myAdapter(FullMonetActivity.this);
            listview.setAdapter(mAdapter);
        }
    }

    /**
     * Saves myhttp in the background and then redraws. Unlike create_base, the fallback always
     * uses the asset GIFs even in HD mode, and it leaves the list and history image unchanged.
     */
    private class update_base extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            updateData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if(!myhttp.equals("")){
                    //показываем свое фото
                    imagerevers.setVisibility(View.VISIBLE);
                    Glide.with(FullMonetActivity.this).load(myhttp).into(imagerevers);
                    imageavers.setVisibility(View.INVISIBLE);
                }else {
                    if (str_revers != null) {
                        InputStream stream = getAssets().open(str_revers + ".gif");
                        Drawable drawable = Drawable.createFromStream(stream, null);
                        stream.close();
                        imagerevers.setVisibility(View.VISIBLE);
                        imagerevers.setImageDrawable(drawable);
                    } else {
                        imagerevers.setVisibility(View.GONE);
                    }
                    if (str_avers != null) {
                        InputStream stream = getAssets().open(str_avers + ".gif");
                        Drawable drawable = Drawable.createFromStream(stream, null);
                        stream.close();
                        imageavers.setVisibility(View.VISIBLE);
                        imageavers.setImageDrawable(drawable);
                    } else {
                        imageavers.setVisibility(View.GONE);
                    }
                }
            }catch (final Throwable ex) {
                runOnUiThread(new Runnable() {
                    @SuppressLint("ShowToast")
                    @Override
                    public void run() {
                        Toast.makeText(FullMonetActivity.this, getString(R.string.errorimg)+ex.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Recomputed because clearing or setting the photo changes whether butFull has
            // anything to open.
            if(adres.equals("")&&myhttp.equals("")){
                butFull.setVisibility(View.GONE);
            }else{
                butFull.setVisibility(View.VISIBLE);
            }
        }
    }
}
