/*
 * Shows the fields of one row of the monets table, chosen by the id passed in the intent, as a
 * list plus revers and avers images, and lets the user attach an image of their own. onCreate
 * reads preferences, picks a layout and starts create_base, whose background step fillData fills
 * listdata and the shared fields str_revers, str_avers, myhttp, adres and id_subgeneral; its
 * onPostExecute then loads the images on the UI thread and hands listdata to myAdapter. Choosing
 * or clearing an image goes through onActivityResult, which sets myhttp and runs update_base to
 * write it back and redraw. Each database access opens a new helper and ends with CloseDB.
 */
package an.osintsev.caesar;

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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

public class OldFullMonetActivity extends Activity {

    /**
     * Built from R.string.httpsite plus the http column; it stays "" when that column is NULL, and
     * together with an empty myhttp that hides butFull.
     */
    private String adres="";
    /**
     * Multiplier text read from preferences, with R.string.kyrs as the default; it becomes sena
     * only when b_pricerub is set.
     */
    String valuedollar="33";
    /**
     * Decimal places for converted prices: 2 when sena is at most 1, 0 when it is above 50, and 1
     * in between.
     */
    int scale=1;
    /**
     * Price multiplier; it stays 1 unless rouble prices are switched on.
     */
    float sena=1;
    boolean b_hd=false;
    boolean b_pricerub=false;
    final int GALLERY_REQUEST = 1;
    /**
     * Location of the user's own image: a file URI string, a file path, or "". An empty value
     * means the asset GIFs are shown instead.
     */
    private String myhttp = "";

    /**
     * Asset names without the ".gif" suffix; a null value hides the matching image view.
     */
    String str_revers="";
    String str_avers="";
    private int id_monet;
    /**
     * Database location preference: 0 selects the two-argument helper constructor, and any other
     * value selects the three-argument one.
     */
    private int path=-1;
    private ListView listview;
    /**
     * Holds label and value in turn, so labels sit at even positions and values at odd ones; the
     * adapter colours rows by that parity.
     */
    private ArrayList<String> listdata;
    private Button butFull,butFullset;
    private ExternalDbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;
    private SharedPreferences mSettings;
    private SharedPreferences sp;
    /**
     * Filled from the row and used as a folder in every image URL built below.
     */
    private int id_subgeneral=-1;
    private ImageView image,imagerevers,imageavers;
    private String nametilt;
    private myAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the default of -1 the query matches no row, so the list stays empty and both image
        // names stay "".
        id_monet=getIntent().getIntExtra("an.osintsev.caesar.id_monet", -1);

        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        valuedollar= mSettings.getString(getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), getString(R.string.kyrs));

        path=mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH),-1);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        b_pricerub = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB), false);
        // b_hd defaults to true, so HD images are used unless the preference turns them off.
        b_hd = sp.getBoolean(getString(R.string.APP_PREFERENCES_HD), true);


        // Both layouts must contain every view id looked up below.
        if(b_hd)
            setContentView(R.layout.oldfullinfohd);
        else
            setContentView(R.layout.oldfullinfo);

        // Hidden until create_base finds id_monet in MyCode.idhistory.
        image=findViewById(R.id.history);
        image.setVisibility(View.GONE);

        // The preference must parse as a float. scale is set after sena for that reason: for
        // example, "75" gives sena 75 and scale 0, while with rouble prices off sena stays 1 and
        // scale becomes 2.
        if(b_pricerub) sena=Float.parseFloat(valuedollar);
        if(sena<=1) scale=2;
        if(sena>50) scale=0;

        butFull=findViewById(R.id.butfull);
        butFullset=findViewById(R.id.butsetfull);
        listview =findViewById(R.id.GridMonet);
        imageavers = findViewById(R.id.iconavers);
        imagerevers = findViewById(R.id.iconrevers);

        // fillData runs off the UI thread, so it touches views only through runOnUiThread; all
        // other view work waits for onPostExecute.
        new create_base().execute();
    }

    /**
     * Runs on the background thread. Each matching row adds its non-null fields to listdata as
     * label and value pairs; if several rows matched, the image and link fields of the last one
     * would win.
     */
    private void fillData() {
        if(path==0)
            dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
        else
            dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);

        database = dbOpenHelper.openDataBase();
        listdata = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // id_monet is an int, so only digits enter the SQL text.
            String sql ="select * from monets where _id="+id_monet+" ORDER BY _id ASC";

            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                str_revers = cursor.getString(cursor.getColumnIndex("pic_revers"));
                str_avers = cursor.getString(cursor.getColumnIndex("pic_avers"));
                String res=cursor.getString(cursor.getColumnIndex("name"));
                if(res!=null) {
                    listdata.add(getResources().getString(R.string.name_monet));
                    listdata.add(res);
                }
                res=cursor.getString(cursor.getColumnIndex("year"));
                if(res!=null) {
                    listdata.add(getResources().getString(R.string.year));
                    listdata.add(res);
                }

                // Unlike the other text fields, dvor is also skipped when it is an empty string.
                res=cursor.getString(cursor.getColumnIndex("dvor"));
                if(res!=null  && !res.equals("")){
                    listdata.add(getResources().getString(R.string.dvor));
                    listdata.add(res);

                }
                res=cursor.getString(cursor.getColumnIndex("tiraz"));
                if (res!=null) {
                    listdata.add(getResources().getString(R.string.tiraz));
                    listdata.add(res);
                }
                id_subgeneral=cursor.getInt(cursor.getColumnIndex("id_subgeneral"));

                // Values 1 to 6 pick entries 0 to 5 of bitkin_list, and anything above 6 picks
                // entry 6, so the array needs at least seven entries. Zero or a negative value
                // adds no row. For example, bitkin 3 shows entry 2.
                int bitkin=cursor.getInt(cursor.getColumnIndex("bitkin"));
                if (bitkin>0) {
                    listdata.add(getResources().getString(R.string.bitkin));
                    switch (bitkin)
                    {
                        case 1: res=getResources().getStringArray(R.array.bitkin_list)[0];break;
                        case 2: res=getResources().getStringArray(R.array.bitkin_list)[1];break;
                        case 3: res=getResources().getStringArray(R.array.bitkin_list)[2];break;
                        case 4: res=getResources().getStringArray(R.array.bitkin_list)[3];break;
                        case 5: res=getResources().getStringArray(R.array.bitkin_list)[4];break;
                        case 6: res=getResources().getStringArray(R.array.bitkin_list)[5];break;
                        default: res=getResources().getStringArray(R.array.bitkin_list)[6];break;
                    }
                    listdata.add(res);

                }

                res=cursor.getString(cursor.getColumnIndex("splav"));
                if(res!=null) {
                    listdata.add(getResources().getString(R.string.splav));
                    listdata.add(res);
                }

                res=cursor.getString(cursor.getColumnIndex("massa"));
                if(res!=null) {
                    listdata.add(getResources().getString(R.string.massa));
                    listdata.add(res);
                }

                res=cursor.getString(cursor.getColumnIndex("diametr"));
                if(res!=null) {
                    listdata.add(getResources().getString(R.string.diametr));
                    listdata.add(res);
                }

                res=cursor.getString(cursor.getColumnIndex("tolshcina"));
                if(res!=null) {
                    listdata.add(getResources().getString(R.string.tolshcina));
                    listdata.add(res);
                }

                res=cursor.getString(cursor.getColumnIndex("gurt"));
                if(res!=null) {
                    listdata.add(getResources().getString(R.string.edge));
                    listdata.add(res);
                }


                res=cursor.getString(cursor.getColumnIndex("info"));
                if(res!=null) {
                    listdata.add(getResources().getString(R.string.inform));
                    listdata.add(res);
                }

                // "0" or "" means no price and hides the row; vf must not be NULL here. With rouble
                // prices, the value is multiplied and rounded half-up. For example, "3" with
                // multiplier 0.5 and scale 2 gives "1.50".
                res=cursor.getString(cursor.getColumnIndex("vf"));
                if(!res.equals("0") && !res.equals("")) {
                    if(!b_pricerub) {
                        listdata.add(getResources().getString(R.string.pricevf));
                        listdata.add(res);
                    }
                    else
                    {
                        String num=Float.toString(Float.parseFloat(res)*sena);
                        res="" + (new BigDecimal(Float.parseFloat(num))).setScale(scale, BigDecimal.ROUND_HALF_UP);
                        listdata.add(getResources().getString(R.string.mypricevf));
                        listdata.add(res);
                    }

                }

                // Same rule as vf: "0" or "" hides it, and with rouble prices it is converted
                // under the mypricexf label.
                res=cursor.getString(cursor.getColumnIndex("xf"));
                if(!res.equals("0") && !res.equals("")) {
                    if(!b_pricerub) {
                        listdata.add(getResources().getString(R.string.pricexf));
                        listdata.add(res);
                    }
                    else
                    {
                        String num=Float.toString(Float.parseFloat(res)*sena);
                        res="" + (new BigDecimal(Float.parseFloat(num))).setScale(scale, BigDecimal.ROUND_HALF_UP);
                        listdata.add(getResources().getString(R.string.mypricexf));
                        listdata.add(res);
                    }
                }

                // Shown whenever it is not empty, even "0", and never converted.
                res=cursor.getString(cursor.getColumnIndex("myprice"));
                if(!res.equals("")) {
                    listdata.add(getResources().getString(R.string.myprice));
                    listdata.add(res);
                }
                // NULL becomes "" so the later equals checks on myhttp can run.
                res=cursor.getString(cursor.getColumnIndex("myhttp"));
                if(res!=null) myhttp=res;
                else myhttp="";
                res=cursor.getString(cursor.getColumnIndex("http"));
                // The view change is posted to the UI thread because this code runs in the
                // background; adres then stays "".
                if(res!=null) adres=getResources().getString(R.string.httpsite)+res;
                else runOnUiThread(new Runnable() {
                    public void run() {
                        butFull.setVisibility(View.GONE);
                    }
                });


            }
        }
        catch(final Throwable ex)
        {
            // Any failure ends the loop, and listdata keeps the rows added so far, which the
            // adapter still shows.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(OldFullMonetActivity.this, getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            // The cursor is closed before the database it came from.
            if(cursor != null) cursor.close();
            CloseDB();
        }
    }

    /**
     * Writes http into myhttp for _id inside a transaction. On SQLException the transaction ends
     * unmarked, so nothing is committed. That toast is shown directly, not posted to the UI
     * thread.
     */
    private void SetHttpMonet(int _id,String http)
    {
        String sql;
        try {
            if(path==0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            database = dbOpenHelper.openDataBase();
            // The id is concatenated into the SQL, while the link is passed as a bound argument.
            sql = "update monets set myhttp=? WHERE _id=" + Integer.toString(_id);

            try {
                database.beginTransaction();
                database.execSQL(sql, new Object[]{http});
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                Toast.makeText(this,e.toString() , Toast.LENGTH_LONG).show();
            } finally {
                database.endTransaction();
            }
        }
        catch(final Throwable ex)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(OldFullMonetActivity.this, getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            CloseDB();
        }
    }

    /**
     * References are set to null, so a second call does nothing and the next access has to reopen
     * the database.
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
     * With no image of the user's own, ids listed in MyCode.idfoto open R.string.httpupdate plus
     * id_subgeneral/id_monet.jpg in a browser; for example, 4 and 120 give ".../4/120.jpg". Other
     * ids open adres. An image of the user's own opens in FullImg instead.
     */
    public void onClick(View v) {
        if (myhttp.equals("")) {
            if (MyCode.idfoto.indexOf(id_monet) != -1) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                String url = getResources().getString(R.string.httpupdate) + Integer.toString(id_subgeneral) + "/" + Integer.toString(id_monet) + ".jpg";
                it.setData(Uri.parse(url));
                startActivity(it);
            } else {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(adres));
                startActivity(it);
            }
        } else {
            Intent it = new Intent(this, FullImg.class);
            it.putExtra("an.osintsev.caesar.img", myhttp);
            startActivity(it);
        }
    }

    /**
     * The result arrives in onActivityResult under request code GALLERY_REQUEST.
     */
    public void onClickSet(View v)
    {
        Intent it=new Intent(this,SetImage.class);
        startActivityForResult(it,GALLERY_REQUEST);
    }

    /**
     * Each request code is checked in turn. GALLERY_REQUEST only hands the choice on to the next
     * picker, while 12013 and 12026 store the result and start update_base.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == GALLERY_REQUEST)
        {
            if(data!=null) {
                // Only result code 12000 from SetImage is handled; choices other than 0, 1 and 2
                // are ignored.
                if (resultCode == 12000) {
                    int choice = data.getIntExtra("an.osintsev.caesar.setimage", -1);
                    switch (choice) {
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
        // This local variable hides the path field, so the database location preference is left
        // untouched here.
        String path = "";
        if(requestCode == 12013)
        {
            if(data!=null) {
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();

                    String selectedImagePath=null;
                    if(selectedImageUri!=null) {
                        selectedImagePath = getRealPathFromURI(selectedImageUri);
                    }
                    // Without a path there is nothing to store, and the attached image stays.
                    if(selectedImagePath==null) return;
                    File propic = new File(selectedImagePath);
                    Uri uriPhoto = Uri.fromFile(propic);
                    myhttp=uriPhoto.toString();
                    new update_base().execute();
                }
            }
        }
        // Reply from folder_revers. The document is resolved through FileUtil.from, and its plain
        // file path, not a URI, is stored in myhttp.
        if(requestCode == 12026)
        {
            if(data!=null) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        try {
                            // On IOException nothing is stored, so the attached image stays.
                            path = FileUtil.from(this, data.getData()).getPath();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    myhttp=path;
                    new update_base().execute();
                }
            }
        }

    }

    /**
     * Opens the image picker on external media; the reply comes back under code 12013.
     */
    public void chose_revers(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 12013);
    }

    /**
     * Opens the document picker limited to openable images; the reply comes back under code 12026.
     */
    public void folder_revers(){

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 12026);

    }

    /**
     * Writing "" makes update_base fall back to the asset GIFs and can hide butFull.
     */
    public void clean_revers() {
        myhttp="";
        new update_base().execute();
    }

    /**
     * Looks up the file path in the MediaStore DATA column. loadInBackground runs synchronously on
     * the calling thread. Returns null when no cursor, no row or no DATA value comes back.
     */
    public String getRealPathFromURI (Uri contentUri) {
        String realPath = null;
        String[] proj = { MediaStore.Images.Media.DATA };

        CursorLoader loader = new CursorLoader( OldFullMonetActivity.this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if(cursor != null) {
            int column_index = cursor.getColumnIndex( MediaStore.Images.Media.DATA );
            if(column_index != -1 && cursor.moveToFirst())
                realPath = cursor.getString(column_index);
            cursor.close();
        }

        return realPath;
    }

    public void ClickClose(View v)
    {
        finish();
    }

    /**
     * Runs inside update_base's background step. It writes the current myhttp for id_monet, and
     * because it is off the UI thread, both error toasts are posted with runOnUiThread.
     */
    private void updateData()
    {
        String sql;
        try {
            if(path==0)
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
            else
                dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME),0);
            database = dbOpenHelper.openDataBase();

            sql = "update monets set myhttp=? WHERE _id=" + id_monet;

            try {
                database.beginTransaction();
                database.execSQL(sql, new Object[]{myhttp});
                database.setTransactionSuccessful();
            } catch (final SQLException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(OldFullMonetActivity.this,e.toString() , Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                database.endTransaction();
            }

        }
        catch(final Throwable ex)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(OldFullMonetActivity.this, getString(R.string.errordb)+ex.toString(), Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            CloseDB();
        }
    }

    public void History_Click(View view) {
    }
    /**
     * Reads listdata directly, so it must be created only after fillData has finished, which
     * create_base does in onPostExecute.
     */
    public class myAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        public myAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public Object getItem(int position) { return position; }

        public String getString(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row is reused and only its text and colour are reset.
         */
        @Override

        public View getView(int position, View convertView, ViewGroup parent) {
            final View v;

            if (convertView == null) {
                v = mLayoutInflater.inflate(R.layout.fullmonet_item, null);
            } else {
                v = convertView;
            }
            TextView itemText = v.findViewById(R.id.StrText);
            itemText.setText(listdata.get(position));

            // Odd positions, which hold values, are white and even positions, which hold labels,
            // are light grey; for example, position 3 gives 1, which is white.
            int colorPos = position % 2;
            v.setBackgroundColor(colorPos == 1 ? Color.WHITE : Color.LTGRAY);
            return v;
        }
    }

    /**
     * Saves myhttp off the UI thread, then redraws the images and butFull. It uses the plain asset
     * GIFs even when b_hd is set.
     */
    private class update_base extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected Void doInBackground(Void... voids) {
            updateData();
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {

                // The user's image replaces the revers view, and the avers view is made INVISIBLE,
                // so it still keeps its space in the layout.
                if( !myhttp.equals("")) {
                    imagerevers.setVisibility(View.VISIBLE);
                    Glide.with(OldFullMonetActivity.this).load(myhttp).into(imagerevers);
                    imageavers.setVisibility(View.INVISIBLE);

                }
                else
                {
                    if (str_revers != null) {
                        InputStream pict = getAssets().open(str_revers+".gif");
                        Drawable myIcon = Drawable.createFromStream(pict, null);
                        pict.close();
                        imagerevers.setVisibility(View.VISIBLE);
                        imagerevers.setImageDrawable(myIcon);
                    } else {
                        imagerevers.setVisibility(View.GONE);
                    }

                    if (str_avers != null) {
                        InputStream pict = getAssets().open(str_avers+".gif");
                        Drawable myIcon = Drawable.createFromStream(pict, null);
                        pict.close();
                        imageavers.setVisibility(View.VISIBLE);
                        imageavers.setImageDrawable(myIcon);
                    } else {
                        imageavers.setVisibility(View.GONE);
                    }
                }

            }
            catch(final Throwable ex)
            {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(OldFullMonetActivity.this, getString(R.string.errorimg)+ex.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            if(adres.equals("") && myhttp.equals(""))
                butFull.setVisibility(View.GONE);
            else butFull.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the row in the background, then on the UI thread sets the images, the history icon,
     * the buttons and the list adapter.
     */
    private class create_base extends AsyncTask<Void,Void,Void>
    {

        @Override
        protected Void doInBackground(Void... voids) {

            fillData();

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {


                if( !myhttp.equals("")) {
                    imagerevers.setVisibility(View.VISIBLE);
                    Glide.with(OldFullMonetActivity.this).load(myhttp).into(imagerevers);
                    imageavers.setVisibility(View.INVISIBLE);

                }
                else
                {
                    if (str_revers != null) {
                        InputStream pict = getAssets().open(str_revers+".gif");
                        Drawable myIcon = Drawable.createFromStream(pict, null);
                        pict.close();
                        imagerevers.setVisibility(View.VISIBLE);
                        // In HD mode the asset GIF serves as placeholder and error image while
                        // Glide fetches R.string.httphd plus id_subgeneral/id_monet.png.
                        if(!b_hd)
                            imagerevers.setImageDrawable(myIcon);
                        else
                        {
                            RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(myIcon)
                                    .error(myIcon)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                            String mystr= getResources().getString(R.string.httphd) + Integer.toString(id_subgeneral) + "/" + Integer.toString(id_monet) + ".png";

                            Glide.with(OldFullMonetActivity.this)
                                    .load(mystr)
                                    .apply(requestOptions)
                                    .into(imagerevers);
                        }
                    } else {
                        imagerevers.setVisibility(View.GONE);
                    }

                    if (str_avers != null) {
                        InputStream pict = getAssets().open(str_avers+".gif");
                        Drawable myIcon = Drawable.createFromStream(pict, null);
                        pict.close();
                        imageavers.setVisibility(View.VISIBLE);
                        if(!b_hd)
                            imageavers.setImageDrawable(myIcon);
                        else
                        {
                            RequestOptions requestOptions = new RequestOptions()
                                    .placeholder(myIcon)
                                    .error(myIcon)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                            // The image number comes from MyID.averslist if it has an entry for
                            // id_monet, otherwise from MyCode.averslist when id_monet is inside
                            // its range, and otherwise it is id_monet itself. For example, id 120
                            // with no MyID entry and an array of length 100 gives "120".
                            String num=null;
                            if(MyID.averslist.get(id_monet)!=null)
                                num=Integer.toString(MyID.averslist.get(id_monet));
                            else if(id_monet<MyCode.averslist.length)
                                num=Integer.toString(MyCode.averslist[id_monet]);
                            else
                                num=Integer.toString(id_monet);


                            String mystr= getResources().getString(R.string.httpavers) + Integer.toString(id_subgeneral) + "/" + num + ".png";

                            Glide.with(OldFullMonetActivity.this)
                                    .load(mystr)
                                    .apply(requestOptions)
                                    .into(imageavers);
                        }
                    } else {
                        imageavers.setVisibility(View.GONE);
                    }
                }

                // Shown only for ids listed in MyCode.idhistory; otherwise it stays hidden as set
                // in onCreate.
                if(MyCode.idhistory.indexOf(id_monet)!=-1)
                    image.setVisibility(View.VISIBLE);
            }
            catch(final Throwable ex)
            {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(OldFullMonetActivity.this, getString(R.string.errorimg)+ex.toString(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            // The set button appears only once loading has ended, whether or not it succeeded.
            butFullset.setVisibility(View.VISIBLE);
            if(adres.equals("") && myhttp.equals(""))
                butFull.setVisibility(View.GONE);
            else butFull.setVisibility(View.VISIBLE);
            // The adapter is created last so that it reads the finished listdata.
            mAdapter = new myAdapter(OldFullMonetActivity.this);
            listview.setAdapter(mAdapter);

        }
    }

}
