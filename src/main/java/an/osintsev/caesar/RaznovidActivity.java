/*
 * Shows the varieties of one coin, read from a bundled XML resource, with prices, images and a
 * checkbox for each, and hands the changed checkbox state back to the caller. onCreate reads the
 * intent extras and price settings, then starts get_xml. Its doInBackground fills my_list with
 * catalog entries whose category equals id_monet, and onPostExecute attaches myAdapter to the list
 * view. All checkbox states travel as one integer bitmask, my_raznovid, where bit i belongs to the
 * i-th matching entry in XML order. Clicks flip bits and set change, and onBackPressed returns the
 * mask only when change is set.
 */
package an.osintsev.caesar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class RaznovidActivity extends AppCompatActivity {
	/**
	 * Created in onPostExecute once loading has finished; null before that.
	 */
	private myAdapter 			mAdapter;
	private SharedPreferences 	mSettings;
    private ArrayList<RaznovidList> my_list;
    private ListView            Myview;
    /**
     * -1 when the extra is absent.
     */
    private Integer             id_monet;             // код монеты
    /**
     * Bit i is the checked state of the entry at list position i.
     */
    private Integer             my_raznovid;          // галка, передаем и возвращаем параметром

    /**
     * Number of decimals in shown prices: 1 unless onCreate changes it based on sena.
     */
    int scale=1;
    /**
     * Multiplier for every price. It stays 1 unless rouble prices are enabled, in which case it
     * becomes the stored rate.
     */
    float sena = 1f;

    String valuedollar = "65", znak = "";
    boolean b_pricerub = false;
    private SharedPreferences sp;
    boolean b_hd = false;               // качество высокое
    boolean mozg = false;               // наш или не наш выбор
    private String info_year = "";
    private String info_name = "";
    /**
     * Set by any checkbox click; decides whether onBackPressed returns a result.
     */
    boolean change = false;
    private int id_position;        // номер элемента в списке, который прислали, для возврата назад

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        id_monet = getIntent().getIntExtra("an.osintsev.caesar.id_monet", -1);      // код монеты
        my_raznovid = getIntent().getIntExtra("an.osintsev.caesar.raznovid", 0);    // разновидность (галочку)
        setContentView(R.layout.raznovid_main);
        my_list = new ArrayList<>();
        info_year = getIntent().getStringExtra("an.osintsev.caesar.info_year");     // год
        info_name = getIntent().getStringExtra("an.osintsev.caesar.info_name");     // название
        id_position = getIntent().getIntExtra("an.osintsev.caesar.position", -1);   // по какому номеру в списке кликали
        setTitle(info_name+" "+info_year);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
   		mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        mozg = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG),false);
		b_pricerub = sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB),false);
    	// Stored as a string. It is parsed only when b_pricerub is on, and a non-numeric value
    	// makes parseFloat throw in onCreate.
    	valuedollar = mSettings.getString(getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), getString(R.string.kyrs));
		b_hd = sp.getBoolean(getString(R.string.APP_PREFERENCES_HD),true);
    	if(b_pricerub==false) znak = "$"; else znak = "";
        // курс пересчета цены и число знаков после запятой
        if(b_pricerub==true) sena = Float.parseFloat(valuedollar);
        // Dollar prices (sena 1) get 2 decimals and a rate above 50 gets 0; a rate in between
        // keeps 1, e.g. rate 30 shows 1.5 as 45.0.
        if(sena<=1f) scale = 2;
        if(sena>50f) scale = 0;
        // Started last, because doInBackground reads id_monet and my_raznovid, which are set
        // above.
        new get_xml().execute();  // получаем список
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.raznovid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the up button through onBackPressed, so up and back return the same result.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        // Hands the httpres address to whatever app handles ACTION_VIEW.
        if(item.getItemId()==R.id.raznovid_res){
            Intent	intent	= new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getResources().getString(R.string.httpres)));
            startActivity(intent);
        }
        return true;
    }

    // прочитаем картинку из апассета
    private Drawable GetImageDrawable(String img_name){
        // Подложка для картинок
        Drawable loadImg = null;
        // On any failure a toast shows the error and null is returned; callers pass that result
        // straight to setImageDrawable.
        try {
            // The name comes from the revers or avers attribute, e.g. "abc" opens razn/abc.gif.
            InputStream isImg = getAssets().open("razn/"+img_name+".gif");
            loadImg = Drawable.createFromStream( isImg, null);
            isImg.close();
        }
        catch (Throwable fail) {
            Toast.makeText(this, getResources().getString(R.string.errorimg)+fail.toString() , Toast.LENGTH_LONG).show();
        }
        return loadImg;
    }

    // если нажали назад, возвращаем в прошлый класс результат
    public void onBackPressed() {
        // Without a click no result is set, so the caller gets the default cancelled result and no
        // extras.
        if(change==true){
            Intent intent = new Intent();
            intent.putExtra("an.osintsev.caesar.raznovid",my_raznovid);
            intent.putExtra("an.osintsev.caesar.position", id_position);
            // The caller must check for this result code; the position lets it update the row that
            // opened this screen.
            setResult(12017, intent);
        }
        finish();       // закрываем класс
    }

	/*	Подключаемся к файлу с данными по разновидностям	*/
    private class get_xml extends AsyncTask<Object, String, Boolean> {
        ProgressDialog waitingDialog;
        get_xml(){};
        @Override
        protected void onPreExecute() {
            // An indeterminate dialog covers the screen until onPostExecute dismisses it.
            waitingDialog = ProgressDialog.show(RaznovidActivity.this, getResources().getString(R.string.loadhead), "", true);
        }
        @Override
        protected void onPostExecute(Boolean result) {
            if(waitingDialog != null && waitingDialog.isShowing())
                waitingDialog.dismiss();
            // The adapter is attached only after loading ends, so getCount sees the complete
            // my_list.
            Myview = findViewById(R.id.gvMonet);
            mAdapter = new myAdapter(RaznovidActivity.this);					// создаем адаптер
            Myview.setAdapter(mAdapter);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // Counts only matching entries, so it is both the bit index and the list position of
            // the next entry added.
            int i=0;
            try {
                XmlPullParser xpp = getResources().getXml(R.xml.razn);      	// файл XML
                // Each pass handles one parser event and advances with next() at the bottom; only
                // start tags named catalog are used.
                while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {           // пока не закончится
                    if(xpp.getEventType()==XmlPullParser.START_TAG)
                        if(xpp.getName().equals("catalog")){
                            Integer raznovid = 0;                                   // код раздела (категории)
                            // получаем код обрабатываемой разновидности
                            raznovid = Integer.parseInt(xpp.getAttributeValue(null, "category"));
                            if(raznovid.intValue()==id_monet.intValue()) {          // если совпал код, добавляем его в список отображения
                                RaznovidList 	data 	= 	new RaznovidList();	    // создаем элемент ArrayList
                                data.name = xpp.getAttributeValue(null, "name");                    // разновидность
                                data.vf = xpp.getAttributeValue(null, "vf");                        // цена VF
                                data.xf = xpp.getAttributeValue(null, "xf");                        // цена XF
                                data.bitkin = xpp.getAttributeValue(null, "bitkin");                // атрибут bitkin
                                data.revers = xpp.getAttributeValue(null, "revers");                // рисунок реверса
                                data.avers = xpp.getAttributeValue(null, "avers");                  // рисунок аверса
                                // Example: with my_raznovid 5 (binary 101), the first and third
                                // matching entries start checked and the second does not.
                                if(((my_raznovid>>i) & 1)==1) data.check= true; else data.check = false;
                                my_list.add(data);
                                i++;
                            }
                        }
                    xpp.next();                                                 // переходим к следующей записи
                }
            }
            catch (Throwable e) {
                // The error is only logged; the list shows whatever was read before the failure.
                Log.e(this.getClass().toString(), "Ошибка при загрузке XML-документа: " + e.toString());
            }
            return false;
        }
    }

	/*	Описание вьюхи	*/
    static class ViewHolderRaznovid
    {
		/**
		 * Cached child views of one row, kept as the row's tag so a recycled row skips
		 * findViewById.
		 */
		TextView 	name, vf, xf, bitkin;
        ImageView iconavers,iconrevers;
        CheckBox check_raznovid;
    }

/*	Класс для отображения данных на активити	*/
    public class myAdapter extends BaseAdapter {
        private LayoutInflater    mLayoutInflater;

        public myAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return my_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the RaznovidList entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderRaznovid holder = null;
            // Rows are recycled: a new row is inflated and its holder stored as the tag, otherwise
            // the holder is read back from the tag.
            if (convertView == null) 
            {
            	convertView = mLayoutInflater.inflate(R.layout.item_raznovid, null);    			// Получение ссылок на все view
            	holder						=	new ViewHolderRaznovid();
            	holder.name 				= 	convertView.findViewById(R.id.namemonet);
            	holder.vf					= 	convertView.findViewById(R.id.priceVF);
            	holder.xf					= 	convertView.findViewById(R.id.priceXF);
            	holder.bitkin               = convertView.findViewById(R.id.Bitkin);
                holder.iconrevers 			= 	convertView.findViewById(R.id.iconrevers);
                holder.iconavers 			= 	convertView.findViewById(R.id.iconavers);
                holder.check_raznovid       =    convertView.findViewById(R.id.checkRaznovid);
                convertView.setTag(holder);
            }
            else
            {
            	holder = (ViewHolderRaznovid)convertView.getTag(); 											//иначе получаем ссылки с тэга
            }
            // Устанавливаем текст
            holder.check_raznovid.setChecked(my_list.get(position).check);
            // A new listener is set on every bind, so a recycled checkbox toggles the entry at its
            // current position rather than the one it was built for.
            holder.check_raznovid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RaznovidList 	data 	= 	my_list.get(position);
                    data.check = !data.check;
                    my_list.set(position, data);
                    // Flips the same bit doInBackground read for this position; e.g. mask 5
                    // clicked at position 1 becomes 7.
                    my_raznovid ^= 1<<position;   // переключаем бит разновидности
                    change = true;      // разновидность изменена
                }
            });
            // убираем XF, если его нет, чтобы не путалось
            if(my_list.get(position).vf.equals("RAR")){
                // "RAR" is shown as text and the XF field is hidden.
                holder.vf.setText(my_list.get(position).vf);
                holder.xf.setVisibility(View.INVISIBLE);
            }
            else {
                // Shown again here because a recycled row may carry the INVISIBLE state from a
                // "RAR" entry.
                holder.xf.setVisibility(View.VISIBLE);
                // Rounds half up. For example, price "1.5" at rate 65 gives
                // 97.5, shown as 98 with scale 0. Any value other than "RAR" must parse as a
                // float, or this throws.
                String price = ""+new BigDecimal(Float.parseFloat(my_list.get(position).vf) * sena).setScale(scale,BigDecimal.ROUND_HALF_UP);
                if (b_pricerub == false) price = price + "$";
                holder.vf.setText("VF: " + price);
            }
            // Checked separately from VF; when VF is "RAR" this text is still set but stays
            // hidden.
            if(my_list.get(position).xf.equals("RAR")){
                holder.xf.setText(my_list.get(position).xf);
            }
            else{
                String price = ""+new BigDecimal(Float.parseFloat(my_list.get(position).xf)*sena).setScale(scale,BigDecimal.ROUND_HALF_UP);
                if(b_pricerub==false) price = price+ "$";
                holder.xf.setText("XF: "+price);
            }
            // bitkin, если есть таковой
            if(my_list.get(position).bitkin.equals(""))holder.bitkin.setVisibility(View.GONE);
            else
            {
                // The text is the bitkinr resource label, a space, and the attribute value.
                holder.bitkin.setVisibility(View.VISIBLE);
                holder.bitkin.setText(getResources().getString(R.string.bitkinr) + " " + my_list.get(position).bitkin);
            }
            // разновидность
            holder.name.setText(my_list.get(position).name);
            // реверс
            holder.iconrevers.setBackgroundResource(R.drawable.image1);
            // An empty name hides the icon, so each image appears only when the XML names one.
            if(my_list.get(position).revers.equals("")) holder.iconrevers.setVisibility(View.GONE);
            else{
                holder.iconrevers.setVisibility(View.VISIBLE);
                holder.iconrevers.setImageDrawable(GetImageDrawable(my_list.get(position).revers));
            }
            // A tap opens ImageActivity with the imagerazn prefix plus the name and ".jpg", not
            // the .gif asset used for the thumbnail.
            holder.iconrevers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RaznovidActivity.this, ImageActivity.class);
                    intent.putExtra("an.osintsev.caesar.img",getResources().getString(R.string.imagerazn)+my_list.get(position).revers+".jpg");
                    startActivity(intent);
                }
            });
            // аверс
            holder.iconavers.setBackgroundResource(R.drawable.image1);
            if(my_list.get(position).avers.equals("")) holder.iconavers.setVisibility(View.GONE);
            else{
                holder.iconavers.setVisibility(View.VISIBLE);
                holder.iconavers.setImageDrawable(GetImageDrawable(my_list.get(position).avers));
            }
            // Same as the reverse icon, but using the avers name.
            holder.iconavers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RaznovidActivity.this, ImageActivity.class);
                    intent.putExtra("an.osintsev.caesar.img",getResources().getString(R.string.imagerazn)+my_list.get(position).avers +".jpg");
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
