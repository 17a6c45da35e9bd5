/*
 * Shows the coins of one catalogue subsection from a local SQLite database as a filtered list. It
 * lets the user change each coin's count, grade, comment and own price through child activities,
 * and can export the visible rows to an Excel sheet. onCreate reads preferences and intent extras,
 * then create_base loads every row into parallel lists on a background thread and only afterwards
 * builds the adapter. The adapter rebuilds listRazdel, the map from visible rows to list indexes,
 * on every count. Each child activity is started with the row's list index as its request code, so
 * onActivityResult writes the returned value into that index and hands it to a small AsyncTask
 * that stores it and refreshes the list. Every database method creates its own helper and
 * connection and releases both through CloseDB.
 */
package an.osintsev.caesar;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class MonetActivity extends Activity {


	/**
	 * Filter applied in getCountRazdel: 0 shows all rows, 1 rows with count 0, 2 rows with count
	 * above 0, 3 rows with count above 1; any other value shows nothing. It is stored as a string
	 * preference.
	 */
	private int TypeSelectMoney;
	/**
	 * Index into NameSort for the ORDER BY clause, read once in onCreate; it must lie in 0..4, or
	 * fillData fails inside its try block and only shows the error toast.
	 */
	int TypeSortMoney;
	/**
	 * Indexes into the parallel lists for the rows currently shown, in display order; visible
	 * position p maps to data index listRazdel.get(p), and that data index is the request code
	 * used for child activities.
	 */
	private ArrayList<Integer> listRazdel;

	/**
	 * Parallel lists filled together in fillData, so index i in every list describes the same
	 * database row; the update tasks and the adapter depend on this alignment, so any new per-row
	 * list must be added in the same loop.
	 */
	private ArrayList<String> namelist;
	private ArrayList<Integer> nnmonet;
	private ArrayList<Integer> nquality;
	private ArrayList<String> dvor;
	private ArrayList<String> price;
	private ArrayList<String> price_xf;
	private ArrayList<String> year;
	private ArrayList<Integer> idlist;
	private ArrayList<Integer> raritet;
	private ArrayList<String> s_comment;
	private ArrayList<String> s_myprice;
	private ArrayList<String> s_pic_revers;
	
	/**
	 * Reassigned by each database method and cleared by CloseDB, so it is only valid between a
	 * method's openDataBase call and its finally block.
	 */
	private SQLiteDatabase database;
	private ExternalDbOpenHelper dbOpenHelper;
	
	private int id_subgeneral;
	private int id_general;
	private ListView listview;
	private myAdapter mAdapter; //a custom adapter
	/**
	 * Subsection name loaded by fillTilt and used as the window title; it stays null when no
	 * matching subgeneral row exists.
	 */
	private String nametilt;
	float x, y;
	/**
	 * Decimal places used when rounding computed prices, set in onCreate from sena: a rate of 1 or
	 * less gives 2, above 50 gives 0, anything between keeps 1, so a rate of 30 rounds to one
	 * place.
	 */
	int scale=1;

	/**
	 * Multiplier applied to catalogue prices; it stays 1 in dollar mode and becomes the parsed
	 * exchange rate in rouble mode.
	 */
	float sena=1.0f; 


	int animL1=0;
	int animL2=0;
	int animR1=0;
	int animR2=0;

	private SharedPreferences sp;
	private SharedPreferences mSettings;

	/**
	 * Controls the marketplace icon; onCreate forces it off for the compact layout.
	 */
	boolean showdollar=true;

	boolean showprice=true; //Показать цену

	/**
	 * When true the ad banner is never loaded.
	 */
	boolean mozg=false;
	boolean b_quality=true;
	boolean b_rar=true;
	boolean b_comment=true;
	boolean b_pricerub=false; //Цена в рублях
	boolean b_priceedite=true; //редактировать цены
	boolean b_typelist=true; //тип отображения списка


	String znak="";
	String valuedollar="65";

	/**
	 * Database location flag read from settings: 0 selects the two-argument ExternalDbOpenHelper
	 * constructor, any other value, including the default -1, selects the three-argument one.
	 */
	private int path=-1;

	/**
	 * ORDER BY clauses indexed by TypeSortMoney and appended verbatim to the query; index 4 sorts
	 * by owned count, highest first.
	 */
	final String [] NameSort={"nominal ASC, year ASC, _id ASC, name ASC","year ASC,nominal ASC,_id ASC,name ASC",
			"year DESC,nominal ASC, _id DESC,name ASC","name ASC,nominal ASC,year ASC","value DESC,nominal ASC, year ASC, _id ASC, name ASC"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monet);

		// Two stores are used: mSettings, a private named file for app state such as the ad flag,
		// base path, exchange rate and export columns, and sp, the default preferences for user
		// display options.
		mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
		mozg=mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		path=mSettings.getInt(getResources().getString(R.string.APP_PREFERENCES_BASE_PATH),-1);
		b_typelist=sp.getBoolean(getString(R.string.APP_PREFERENCES_TYPELIST), true);


		// The banner is loaded only when ads are enabled and the API level is 11 or higher; any
		// Throwable while loading it is swallowed so the list still opens.
		if  (!mozg)
		{
			if (android.os.Build.VERSION.SDK_INT >= 11)
			{
				try {

					AdView mAdView = (AdView) findViewById(R.id.adView);
					mAdView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder().build();
					mAdView.loadAd(adRequest);
				}

				catch(Throwable e){
				}
			}
		}



		final Intent intent=getIntent();
		// Both extras default to -1; id_subgeneral selects both the coins and the title row.
		id_subgeneral=intent.getIntExtra("an.osintsev.caesar.id_subgeneral",-1);
		id_general=intent.getIntExtra("an.osintsev.caesar.id_general",-1);
		// These options are kept as strings, so they are parsed here; a non-numeric stored value
		// would throw during onCreate.
		TypeSelectMoney=Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), "0"));
		TypeSortMoney=Integer.parseInt(sp.getString(getString(R.string.APP_PREFERENCES_TYPESORTMONEY), "0"));
		valuedollar=mSettings.getString(getString(R.string.APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE), getString(R.string.kyrs));
		// showdollar and b_priceedite are both combined with b_typelist, so the compact layout
		// never shows the buy icon or the price-edit pencil.
		showdollar=sp.getBoolean(getString(R.string.APP_PREFERENCES_SHOWDOLLAR), true) && b_typelist;
		showprice=sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICE), true);
		b_rar=sp.getBoolean(getString(R.string.APP_PREFERENCES_RAR), true);
		b_comment=sp.getBoolean(getString(R.string.APP_PREFERENCES_COMMENT), true);
		b_quality=sp.getBoolean(getString(R.string.APP_PREFERENCES_QUALITY), true);
		b_pricerub=sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICERUB), false);
		b_priceedite=sp.getBoolean(getString(R.string.APP_PREFERENCES_PRICEEDITE), false) && b_typelist;

		// Dollar mode marks prices with "$"; rouble mode uses no sign.
		if (!b_pricerub) znak="$";
		else znak="";


		// The rate text is parsed only in rouble mode, and the thresholds below pick the rounding
		// scale from the resulting multiplier.
		if (b_pricerub) sena=Float.parseFloat(valuedollar);
		if (sena<=1.0) scale=2;
		if (sena>50.0) scale=0;

		// The load runs off the UI thread, and mAdapter stays null until it finishes, which is why
		// the update tasks check it before refreshing.
		create_base async_sending=new create_base();
		async_sending.execute();	

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.monet, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b=false;

		switch (item.getItemId()) {
		// Opens the ownership filter dialog.
		case R.id.mcount:
			monet_show();	
			b = true;
			break;
		case R.id.mexcel:
			// On API 23 and later without the storage permission, the permission is requested and
			// nothing else happens in this pass; choosing the menu item again after the grant
			// continues to the export.
			boolean pWR=true;
			if (android.os.Build.VERSION.SDK_INT >= 23)
			{
				//запрашиваем разрешение WRITE_EXTERNAL_STORAGE
				if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					pWR=false;
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							1000);
				}
			}

			if (pWR)
			{
				// Export needs mounted external storage; otherwise the current storage state is
				// shown in a toast.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
				{
					Toast.makeText(this,getResources().getString(R.string.errorsd) + 
							Environment.getExternalStorageState(), Toast.LENGTH_LONG).show();
				} else 
				{
					// ExcelActivity answers with resultCode 20 plus path and file extras.
					// onActivityResult branches on resultCode, not on this request code of 0.
					Intent intent=new Intent(this,ExcelActivity.class);
					startActivityForResult(intent, 0);
				}
			}
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;

	}




	/**
	 * Offers the marketplaces named in R.array.market_name; the chosen index also selects the URL
	 * prefix from R.array.market_http, and indexes other than 0 and 1 do nothing.
	 */
	private void market_show(final String name,final String year, final String md)
	{

		android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);

		b.setTitle(getResources().getString(R.string.seachcoin));
		b.setItems(getResources().getStringArray(R.array.market_name),new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int item) 
			{

				// The first marketplace gets query parameters with name and mint encoded as
				// CP1251, using the same year as both start and end of the range.
				if (item==0)
				{
					// If the encoding throws, cod stays empty and the bare prefix URL is opened.
					String cod="";
					try {
						cod="naim="+URLEncoder.encode(name,"CP1251")+"&gods="+year+"&gode="+year+"&bukv="+URLEncoder.encode(md,"CP1251");

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Intent ibyi=new Intent(Intent.ACTION_VIEW);
					ibyi.setData(Uri.parse(getResources().getStringArray(R.array.market_http)[item]+cod));
					startActivity(ibyi);
				}
				// The second marketplace gets name, year and mint joined with spaces, without URL
				// encoding.
				if (item==1)
				{
					Intent ibyi=new Intent(Intent.ACTION_VIEW);
					ibyi.setData(Uri.parse(getResources().getStringArray(R.array.market_http)[item]+name+" "+year+" "+md+"&partner=PARTNER_ID"));
					startActivity(ibyi);
				}
			}
		});		

		b.create().show();

	}



	/**
	 * Single-choice dialog for the ownership filter. On yes the choice is saved to sp and
	 * notifyDataSetChanged makes getCount rebuild listRazdel with it; cancel changes nothing.
	 */
	private void monet_show()
	{

		android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);
		// A one-element array lets the item listener record the pending choice, because anonymous
		// classes can only capture effectively final locals.
		final int[] choice={TypeSelectMoney};

		b.setTitle(getResources().getString(R.string.Nalichie));
		b.setNegativeButton(android.R.string.cancel, null);
		b.setPositiveButton(android.R.string.yes, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) 
			{

				TypeSelectMoney=choice[0];
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(getString(R.string.APP_PREFERENCES_TYPESELECTMONEY), Integer.toString(TypeSelectMoney));
				editor.commit();
				mAdapter.notifyDataSetChanged();  
			}
		}
				);

		b.setSingleChoiceItems(getResources().getStringArray(R.array.monet_style),TypeSelectMoney,new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int item) 
			{
				// The choice takes effect only when yes is pressed.
				choice[0]=item;
			}
		});	


		b.create().show();



	}
	/**
	 * Runs on the create_base background thread and loads the subsection's coins into the parallel
	 * lists; errors are reported by toast and the connection is closed in every case.
	 */
	private void fillData() 
	{
		try
		{

		// The path flag chooses which helper constructor opens the database.
		if (path==0) dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
		else 
			dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);

				namelist = new ArrayList<String>();
				dvor=new ArrayList<String>();
				year=new ArrayList<String>();
				price=new ArrayList<String>();
				price_xf=new ArrayList<String>();
				idlist=new ArrayList<Integer>();
				raritet=new ArrayList<Integer>();
				nnmonet=new ArrayList<Integer>();
				nquality=new ArrayList<Integer>();
				s_comment=new ArrayList<String>();
				s_myprice=new ArrayList<String>();
				s_pic_revers=new ArrayList<String>();
				database = dbOpenHelper.openDataBase();

				String ra="";
				// When rarities are hidden, rows with raritet 2 are left out of the query.
				if (!b_rar) ra=" and raritet!=2 "; 

				// id_subgeneral is an int, so it is concatenated directly; the sort clause comes
				// from NameSort.
				String query = "select _id,name,raritet,vf,xf,year,value,dvor,quality,coment,myprice,pic_revers from monets where id_subgeneral="+id_subgeneral + ra + " ORDER BY "+NameSort[TypeSortMoney];  
				Cursor cursor = database.rawQuery(query, null);
				while (cursor.moveToNext()) 
				{
					int id = cursor.getInt(cursor.getColumnIndex("_id"));
					int n=cursor.getInt(cursor.getColumnIndex("value"));
					nnmonet.add(n);
					idlist.add(id);
					raritet.add(cursor.getInt(cursor.getColumnIndex("raritet")));
					namelist.add(cursor.getString(cursor.getColumnIndex("name")));
					dvor.add(cursor.getString(cursor.getColumnIndex("dvor")));
					price.add(cursor.getString(cursor.getColumnIndex("vf")));
					price_xf.add(cursor.getString(cursor.getColumnIndex("xf")));
					year.add(cursor.getString(cursor.getColumnIndex("year")));
					nquality.add(cursor.getInt(cursor.getColumnIndex("quality")));
					s_comment.add(cursor.getString(cursor.getColumnIndex("coment")));
					String myprice=cursor.getString(cursor.getColumnIndex("myprice"));
					// A null myprice is stored as "", so GetPrice and GetPriceEdite can test it
					// with equals.
					s_myprice.add(myprice==null ? "" : myprice);
					s_pic_revers.add(cursor.getString(cursor.getColumnIndex("pic_revers")));
				} 
				cursor.close();

		}

		catch(final Throwable t)
		{
			// The method runs in doInBackground, so the toast is posted to the UI thread.
			MonetActivity.this.runOnUiThread(new Runnable(){ 
				public void run() { 
					Toast.makeText(MonetActivity.this,getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show(); 
				}});

		}

		finally
		{
			// Closes the connection and helper whether the query succeeded or failed.
			CloseDB();
		}

	}

	/**
	 * Reads the subsection name for the title on the background thread, using its own connection.
	 */
	private void fillTilt() 
	{

		try
		{
			if (path==0) dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
			else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);
			database = dbOpenHelper.openDataBase();


			String query = "select name from subgeneral where _id="+id_subgeneral;  
			Cursor cursor = database.rawQuery(query, null);
			// Only one row is expected; if several matched, the last one's name would win.
			while (cursor.moveToNext()) 
			{
				nametilt=cursor.getString(cursor.getColumnIndex("name"));
			} 
			cursor.close();

		}
		catch(final Throwable t)
		{
			MonetActivity.this.runOnUiThread(new Runnable(){ 
				public void run() { 
					Toast.makeText(MonetActivity.this,getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show(); 
				}});
		}

		finally
		{
			CloseDB();
		}


	}

	/**
	 * Price text for display and export. An empty vf gives s_myprice. A stored user price is returned
	 * as it stands, with no rounding or currency sign. Otherwise vf or xf is scaled by the quality
	 * code: 1→10%, 2→25%, 3→50%, 4 and unknown→100% of vf, 5→100% of xf, 6→125% of xf, and 7 gives
	 * the copy label.
	 */
	private String GetPrice(String pr,String pr_xf,int nq,int pos)
	{
		// Starts from the user's price, so an empty vf returns that text unchanged, possibly "".
		String re=s_myprice.get(pos);
		if (!pr.equals(""))
		{
			if (!s_myprice.get(pos).equals(""))		
				re=s_myprice.get(pos);
			else
			{
				switch (nq)
				{
				case 1:
					re=Float.toString((float) (Float.parseFloat(pr)*0.1*sena)); break; 
				case 2:
					re=Float.toString((float) (Float.parseFloat(pr)*0.25*sena)); break; 
				case 3:
					re=Float.toString((float) (Float.parseFloat(pr)*0.5*sena)); break; 
				case 4:
					re=Float.toString(Float.parseFloat(pr)*sena); break; 
				case 5:
					re=Float.toString(Float.parseFloat(pr_xf)*sena); break; 
				case 6:
					re=Float.toString((float) (Float.parseFloat(pr_xf)*sena*1.25)); break; 
				case 7:
					re=getResources().getString(R.string.copycoins); break; 
				default:
					re=Float.toString(Float.parseFloat(pr)*sena); break;
				}


				// Example in dollar mode: vf "120", grade 2, sena 1 gives 30.0, rounded at scale 2
				// to "30.00", then "30.00$". In rouble mode with sena 30: vf "10", grade 3 gives
				// 150.0, shown as "150.0" at scale 1 with no sign.
				if  (nq!=7)
				{
					re=""+ (new BigDecimal(Float.parseFloat(re))).setScale(scale,BigDecimal.ROUND_HALF_EVEN);
				}
				// The copy label is never rounded or given a sign.
				if (!b_pricerub && nq!=7)
				{
					re=re+"$";
				}
			}
		}
		return re;
	}

	/**
	 * Computes the starting text for the price editor with the same grade factors as GetPrice, but
	 * adds no currency sign, turns grade 7 into "0", and rounds only in rouble mode. For example,
	 * vf "120" at grade 2 in dollar mode gives the plain float text "30.0".
	 */
	private String GetPriceEdite(String pr,String pr_xf,int nq,int pos)
	{
		String re=s_myprice.get(pos);
		if (!pr.equals(""))
		{

			if (!s_myprice.get(pos).equals(""))		
				re=s_myprice.get(pos);
			else
			{
				switch (nq)
				{
				case 1:
					re=Float.toString((float) (Float.parseFloat(pr)*0.1*sena)); break; 
				case 2:
					re=Float.toString((float) (Float.parseFloat(pr)*0.25*sena)); break; 
				case 3:
					re=Float.toString((float) (Float.parseFloat(pr)*0.5*sena)); break; 
				case 4:
					re=Float.toString(Float.parseFloat(pr)*sena); break; 
				case 5:
					re=Float.toString(Float.parseFloat(pr_xf)*sena); break; 
				case 6:
					re=Float.toString((float) (Float.parseFloat(pr_xf)*sena*1.25)); break; 
				case 7:
					// A copy starts the editor at zero instead of the label text.
					re="0"; break; 
				default:
					re=Float.toString(Float.parseFloat(pr)*sena); break;
				}
				// Rouble mode rounds to the same scale as GetPrice; in dollar mode the raw float
				// text is kept.
				if  (b_pricerub && nq!=7)
				{
					re=(new BigDecimal(Float.parseFloat(re))).setScale(scale,BigDecimal.ROUND_HALF_EVEN).toString();	
				}
			}
		}
		return re;
	}

	/**
	 * Called from getView on the UI thread, so the toast is shown directly; on any failure it
	 * returns null and the ImageView shows no picture.
	 */
	private Drawable GetImageDrawable(int pos)
	{
		Drawable img=null; 
		try {
			// The asset name is the row's pic_revers value with ".gif" appended.
			InputStream imsTop = getAssets().open(s_pic_revers.get(pos)+".gif");
			img=Drawable.createFromStream(imsTop, null);
			imsTop.close();}
		catch(Throwable t){Toast.makeText(this, getResources().getString(R.string.errorimg)+t.toString(), Toast.LENGTH_LONG).show(); img=null;}
		return img;
	}

	/**
	 * Stores a coin's count from a background task. The update runs in a transaction; SQL errors
	 * are toasted, and the outer catch reports open failures.
	 */
	private void SetCountMonet(int id,int value)
	{
		try
		{

			if (path==0) dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
			else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);

			database= dbOpenHelper.openDataBase();

			// Both values are ints, so concatenating them into the statement is enough.
			String query = "update monets set value="+Integer.toString(value) +" WHERE _id=" + Integer.toString(id);  
			try 
			{
				// endTransaction in the finally block commits only if setTransactionSuccessful was
				// reached; otherwise it rolls back.
				database.beginTransaction();
				database.execSQL(query);
				database.setTransactionSuccessful();
			}
			catch (SQLException e)
			{
				MonetActivity.this.runOnUiThread(new Runnable(){ 
					public void run() { 
						Toast.makeText(MonetActivity.this, e.toString(), Toast.LENGTH_LONG).show(); 
					}});
			}
			finally 
			{
				// Must run even after an SQLException so the transaction is ended before CloseDB
				// closes the connection.
				database.endTransaction(); 
			}

		}

		catch(final Throwable t)
		{
			MonetActivity.this.runOnUiThread(new Runnable(){ 
				public void run() { 
					Toast.makeText(MonetActivity.this,getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show(); 
				}});

		}

		finally
		{
			// Releases this call's connection and helper, leaving both fields null for the next
			// method.
			CloseDB();
		}
	}

	/**
	 * Same open, transaction and close pattern as SetCountMonet, for the quality column;
	 * updatemonet_base calls it after SetCountMonet on the same thread, once the first connection
	 * is closed.
	 */
	private void SetQualityMonet(int id,int value)
	{

		try
		{

			if (path==0) dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
			else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);

			database= dbOpenHelper.openDataBase();

			String query = "update monets set quality="+Integer.toString(value) +" WHERE _id=" + Integer.toString(id);  
			try 
			{
				database.beginTransaction();
				database.execSQL(query);
				database.setTransactionSuccessful();
			}
			catch (SQLException e)
			{
				MonetActivity.this.runOnUiThread(new Runnable(){ 
					public void run() { 
						Toast.makeText(MonetActivity.this, e.toString(), Toast.LENGTH_LONG).show(); 
					}});
			}
			finally 
			{
				database.endTransaction(); 
			}

		}

		catch(final Throwable t)
		{
			MonetActivity.this.runOnUiThread(new Runnable(){ 
				public void run() { 
					Toast.makeText(MonetActivity.this,getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show(); 
				}});

		}

		finally
		{
			CloseDB();
		}
	}

	/**
	 * Same pattern as SetCountMonet for the coment column, so quotes inside the text cannot break
	 * the statement.
	 */
	private void SetCommentMonet(int id,String value)
	{

		try
		{

			if (path==0) dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
			else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);

			database= dbOpenHelper.openDataBase();

			// the comment text is bound as a parameter
			String query = "update monets set coment=? WHERE _id=" + Integer.toString(id);  
			try 
			{
				database.beginTransaction();
				database.execSQL(query, new Object[]{value});
				database.setTransactionSuccessful();
			}
			catch (SQLException e)
			{
				MonetActivity.this.runOnUiThread(new Runnable(){ 
					public void run() { 
						Toast.makeText(MonetActivity.this, e.toString(), Toast.LENGTH_LONG).show(); 
					}});
			}
			finally 
			{
				database.endTransaction(); 
			}

		}

		catch(final Throwable t)
		{
			MonetActivity.this.runOnUiThread(new Runnable(){ 
				public void run() { 
					Toast.makeText(MonetActivity.this,getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show(); 
				}});

		}

		finally
		{
			CloseDB();
		}
	}

	/**
	 * Same pattern for the myprice column; an empty string stored here makes GetPrice fall back to
	 * the computed price.
	 */
	private void SetMypriceMonet(int id,String value)
	{

		try
		{

			if (path==0) dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME));
			else dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.DB_NAME), 0);

			database= dbOpenHelper.openDataBase();

			// the price text is bound as a parameter
			String query = "update monets set myprice=? WHERE _id=" + Integer.toString(id);  
			try 
			{
				database.beginTransaction();
				database.execSQL(query, new Object[]{value});
				database.setTransactionSuccessful();
			}
			catch (SQLException e)
			{
				MonetActivity.this.runOnUiThread(new Runnable(){ 
					public void run() { 
						Toast.makeText(MonetActivity.this, e.toString(), Toast.LENGTH_LONG).show(); 
					}});
			}
			finally 
			{
				database.endTransaction(); 
			}

		}

		catch(final Throwable t)
		{
			MonetActivity.this.runOnUiThread(new Runnable(){ 
				public void run() { 
					Toast.makeText(MonetActivity.this,getString(R.string.errordb)+t.toString(), Toast.LENGTH_LONG).show(); 
				}});

		}

		finally
		{
			CloseDB();
		}
	}

	/**
	 * Every child activity except the export uses the row's data index as its request code, so
	 * requestCode indexes the parallel lists. The resultCode picks the field: RESULT_OK for count,
	 * 10 for grade, 13 for comment, 15 for own price, 20 for export.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A count of -1 means the extra was absent, and the result is ignored.
		if (resultCode==RESULT_OK && data!=null)
		{
			int count=data.getIntExtra("an.osintsev.caesar.kol.monet", -1);
			if (count!=-1) 
			{
				// The in-memory list is updated before the task starts, because the task reads the
				// new value back from the list by index.
				nnmonet.set(requestCode, count);
				updatemonet_base async_sending=new updatemonet_base();
				async_sending.execute(requestCode);		
			}
		}
		// Grade results carry the new code in the quality extra; -1 again means nothing to store.
		if (resultCode==10 && data!=null)
		{
			int quality=data.getIntExtra("an.osintsev.caesar.quality", -1);
			if (quality!=-1) 
			{
				nquality.set(requestCode, quality);
				updatequality_base async_sending=new updatequality_base();
				async_sending.execute(requestCode);		
			}
		}
		// The comment is stored as returned, even null; getView and the export treat null as an
		// empty comment.
		if (resultCode==13 && data!=null)
		{
			String comment=data.getStringExtra("an.osintsev.caesar.comment");
			// Rows are only written into the list here; updatecomment_base then persists the value
			// and refreshes the adapter.
			s_comment.set(requestCode, comment);
			updatecomment_base async_sending=new updatecomment_base();
			async_sending.execute(requestCode);		

		}

		// An own price from EditePrice replaces s_myprice at that index, and GetPrice returns it
		// unchanged from then on.
		if (resultCode==15 && data!=null)
		{
			String myprice=data.getStringExtra("an.osintsev.caesar.edite");
			s_myprice.set(requestCode, myprice);
			updateprice_base async_sending=new updateprice_base();
			async_sending.execute(requestCode);		

		}

		// The six settings choose the export columns; the name column is always first. Column j
		// advances only after a cell is added, so disabled columns leave no gaps: with mint off
		// and year on, name is column 0 and year is column 1.
		if (resultCode==20 && data!=null) //Excel
		{
			boolean be_dvor = mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELDVOR), true);
			boolean be_quality = mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELQUALITY), true);
			boolean be_year = mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELYEAR), true);
			boolean be_count = mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELCOUNT), true);
			boolean be_coment = mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELCOMENT), true);
			boolean be_price = mSettings.getBoolean(getString(R.string.APP_PREFERENCES_EXCELPRICE), true);

			// This local path hides the int field of the same name for the rest of the block.
			String path =data.getStringExtra("an.osintsev.caesar.path");
			String file =data.getStringExtra("an.osintsev.caesar.file");

			File sdPath = new File(path);
			sdPath.mkdirs();
			File excelFile = new File(sdPath, file);
			try {

				WritableWorkbook workbook = Workbook.createWorkbook(excelFile);

				WritableSheet sheet = workbook.createSheet("Page1", 0);

				Label label_name;
				// Header cells go in row 0, and each data row i lands in sheet row i+1.
				int j=0;

				label_name = new Label(j,0,getResources().getString(R.string.name_monet));
				try {
					sheet.addCell(label_name);		
					j++;
				} catch (RowsExceededException e) {
					Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				} catch (WriteException e) {
					Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

				Label label_dvor;
				if (be_dvor)
				{
					label_dvor = new Label(j,0,getResources().getString(R.string.dvor));
					try {
						sheet.addCell(label_dvor);		
						j++;
					} catch (RowsExceededException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (WriteException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

				Label label_year;
				if (be_year)
				{
					label_year = new Label(j,0,getResources().getString(R.string.year));
					try {
						sheet.addCell(label_year);		
						j++;
					} catch (RowsExceededException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (WriteException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

				Label label_quality;
				if (be_quality)
				{
					label_quality = new Label(j,0,getResources().getString(R.string.Quality));
					try {
						sheet.addCell(label_quality);		
						j++;
					} catch (RowsExceededException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (WriteException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

				Label label_count;
				if (be_count)
				{
					label_count = new Label(j,0,getResources().getString(R.string.Count));
					try {
						sheet.addCell(label_count);		
						j++;
					} catch (RowsExceededException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (WriteException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

				Label label_price;
				if (be_price)
				{
					label_price = new Label(j,0,getResources().getString(R.string.price));
					try {
						sheet.addCell(label_price);		
						j++;
					} catch (RowsExceededException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (WriteException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

				Label label_coment;
				if (be_coment)
				{
					label_coment = new Label(j,0,getResources().getString(R.string.Comment));
					try {
						// The comment column is always last, so j is not advanced after it.
						sheet.addCell(label_coment);		
					} catch (RowsExceededException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (WriteException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

				Label lname;
				// Exports only the rows in listRazdel, so the sheet follows the current filter and
				// display order as of the last time the adapter counted.
				for (int i=0;i<listRazdel.size();i++)
				{
					// j restarts for each row, and the same per-column tests as the headers keep
					// every cell under its header.
					j=0;

					lname = new Label(j,i+1,namelist.get(listRazdel.get(i)).toString());
					try {
						sheet.addCell(lname);		
						j++;
					} catch (RowsExceededException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} catch (WriteException e) {
						Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
					Label ldvor;
					if (be_dvor)
					{
						String dvstr="";
						if (dvor.get(listRazdel.get(i))!=null) dvstr=dvor.get(listRazdel.get(i));
						ldvor = new Label(j,i+1,dvstr);
						try {
							sheet.addCell(ldvor);		
							j++;
						} catch (RowsExceededException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (WriteException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
					Label lyear;
					if (be_year)
					{
						lyear = new Label(j,i+1,year.get(listRazdel.get(i)).toString());
						try {
							sheet.addCell(lyear);		
							j++;
						} catch (RowsExceededException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (WriteException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}


					Label lquality;
					if (be_quality)
					{
						String qu="";
						// Grade codes map to the same scale as the quality icons in getView; 0 and
						// unknown codes give an empty cell.
						switch (nquality.get(listRazdel.get(i))) 
						{
						case 1: qu="G"; break;
						case 2: qu="VG"; break;
						case 3: qu="F"; break;
						case 4: qu="VF"; break;
						case 5: qu="XF"; break;
						case 6: qu="UNC"; break;
						case 7: qu="Copy"; break;
						default: qu=""; break;

						}
						lquality = new Label(j,i+1,qu);
						try {
							sheet.addCell(lquality);		
							j++;
						} catch (RowsExceededException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (WriteException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}


					Label lcount;
					if (be_count)
					{
						// The count is exported as text, not as a numeric cell.
						lcount = new Label(j,i+1,nnmonet.get(listRazdel.get(i)).toString());
						try {
							sheet.addCell(lcount);		
							j++;
						} catch (RowsExceededException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (WriteException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}


					Label lprice;
					if (be_price)
					{
						// Uses GetPrice, so the cell matches the list text, including the "$"
						// suffix in dollar mode. Rows with raritet 2, which the list labels
						// instead of pricing, get a computed price here.
						lprice = new Label(j,i+1,GetPrice(price.get(listRazdel.get(i)).toString(),price_xf.get(listRazdel.get(i)).toString(),nquality.get(listRazdel.get(i)),listRazdel.get(i)));
						try {
							sheet.addCell(lprice);		
							j++;
						} catch (RowsExceededException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (WriteException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}


					Label lcoment;
					// A null comment becomes an empty cell.
					String str_com="";
					if (be_coment)
					{
						if (s_comment.get(listRazdel.get(i))!=null) str_com=s_comment.get(listRazdel.get(i));
						lcoment = new Label(j,i+1,str_com);
						try {
							sheet.addCell(lcoment);		
							j++;
						} catch (RowsExceededException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (WriteException e) {
							Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
				}
				// write and close must both run for the file to be complete; an IOException from
				// creating or writing the workbook skips the success toast.
				workbook.write();

				try {
					workbook.close();
				} catch (WriteException e) {
					Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

				Toast.makeText(this, getResources().getString(R.string.msg_excelsave), Toast.LENGTH_LONG).show();
				

			}
			catch (IOException e) {
				Toast.makeText(this, "Error: "+e.toString(), Toast.LENGTH_LONG).show();
				e.printStackTrace();

			}

		}

	}

	/**
	 * Loads the coins and the title in the background behind a progress dialog, then builds the
	 * adapter on the UI thread.
	 */
	private class create_base extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog WaitingDialog; 
		@Override
		protected void onPreExecute()
		{
			// The dialog is indeterminate because the loaders report no progress.
			WaitingDialog=ProgressDialog.show(MonetActivity.this, 
					getResources().getString(R.string.mycollectionhead), 
					getResources().getString(R.string.createbody), true);
		}

		protected void onPostExecute(Void result)
		{
			// The adapter is attached only after the lists are filled, so getCount never runs
			// against unloaded data.
			listview = findViewById(R.id.gvMonet);

			mAdapter = new myAdapter(MonetActivity.this); 
			listview.setAdapter(mAdapter);

			setTitle(nametilt);
			if (WaitingDialog!=null)
			{
				if (WaitingDialog.isShowing())
				{
					WaitingDialog.dismiss();
					WaitingDialog=null;
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// The two loaders run in sequence, and each opens and closes its own connection
			// through the shared fields.
			fillData();
			fillTilt();

			return null;
		}
	}

	/**
	 * Persists the count at data index params[0], which onActivityResult has already written to
	 * nnmonet.
	 */
	private class updatemonet_base extends AsyncTask<Integer, Void, Void>
	{

		protected void onPostExecute(Void result)
		{
			if (mAdapter!=null)
			{
				mAdapter.notifyDataSetChanged();
			}

		}

		@Override
		protected Void doInBackground(Integer... params)
		{
			SetCountMonet(idlist.get(params[0]), nnmonet.get(params[0]));
			// A count of zero also clears the grade in the database and in memory, so a coin that
			// is no longer owned keeps no grade.
			if (nnmonet.get(params[0])==0) 
			{
				SetQualityMonet(idlist.get(params[0]), 0);
				nquality.set(params[0],0);
			}
			return null;
		}
	}

	/**
	 * Persists the grade already stored at that index, then refreshes the list.
	 */
	private class updatequality_base extends AsyncTask<Integer, Void, Void>
	{

		protected void onPostExecute(Void result)
		{
			if (mAdapter!=null)
			{
				mAdapter.notifyDataSetChanged();
			}

		}

		@Override
		protected Void doInBackground(Integer... params)
		{
			SetQualityMonet(idlist.get(params[0]), nquality.get(params[0]));
			return null;
		}
	}


	/**
	 * Persists the comment at that index; the refresh switches the notepad icon between filled and
	 * empty.
	 */
	private class updatecomment_base extends AsyncTask<Integer, Void, Void>
	{

		protected void onPostExecute(Void result)
		{
			if (mAdapter!=null)
			{
				mAdapter.notifyDataSetChanged();
			}

		}

		@Override
		protected Void doInBackground(Integer... params)
		{
			SetCommentMonet(idlist.get(params[0]), s_comment.get(params[0]));
			return null;
		}
	}


	/**
	 * Persists the own price at that index; the refresh shows it through GetPrice.
	 */
	private class updateprice_base extends AsyncTask<Integer, Void, Void>
	{

		protected void onPostExecute(Void result)
		{
			if (mAdapter!=null)
			{
				mAdapter.notifyDataSetChanged();
			}

		}

		@Override
		protected Void doInBackground(Integer... params)
		{
			SetMypriceMonet(idlist.get(params[0]), s_myprice.get(params[0]));
			return null;
		}
	}


	/**
	 * Draws the visible rows; each view position is translated through listRazdel to a data index
	 * before the parallel lists are read.
	 */
	public class myAdapter extends BaseAdapter 
	{
		private LayoutInflater mLayoutInflater;

		/**
		 * Rebuilds listRazdel from nnmonet for the current filter and returns its size. With
		 * counts [0, 2, 1], filter 2 gives [1, 2], filter 3 gives [1] and filter 1 gives [0].
		 */
		public int getCountRazdel()
		{
			int n=0;
			listRazdel=new ArrayList<Integer>();
			switch (TypeSelectMoney)
			{
			case 0: //Все монеты
				for (int i=0;i<nnmonet.size();i++)
				{
					n++;
					listRazdel.add(i);
				}	
				break;
			case 1: //Нет монет
				for (int i=0;i<nnmonet.size();i++)
				{
					if (nnmonet.get(i)==0)
					{
						n++;
						listRazdel.add(i);	
					}
				}	
				break;
			case 2: //Есть монеты
				for (int i=0;i<nnmonet.size();i++)
				{
					if (nnmonet.get(i)>0)
					{
						n++;
						listRazdel.add(i);	
					}
				}	
				break;
			case 3: //Больше 1
				for (int i=0;i<nnmonet.size();i++)
				{
					if (nnmonet.get(i)>1)
					{
						n++;
						listRazdel.add(i);	
					}
				}	
				break;
			default:break;
			}

			return n;
		}

		public myAdapter(Context ctx) {
			mLayoutInflater = LayoutInflater.from(ctx);
		}
		/**
		 * Because each count rebuilds the mapping, notifyDataSetChanged alone is enough to apply a
		 * new filter or count.
		 */
		public int getCount() {
			return getCountRazdel();
		}

		/**
		 * The item and its id are both just the view position.
		 */
		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Name of the coin at a visible position.
		 */
		public String getString(int position)
		{

			return namelist.get(listRazdel.get(position)).toString();
		}

		/**
		 * The layout is chosen once per activity through b_typelist, so recycled views always
		 * match the current layout.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{

			// Recycled views are reused as they are; every visibility, image, text and listener
			// below is set again on each call, so nothing from the previous row remains.
			if (convertView == null) 
			{
				if (b_typelist) convertView = mLayoutInflater.inflate(R.layout.item_monet, null);
				else convertView = mLayoutInflater.inflate(R.layout.item_monet2, null);
			}


			// The pencil appears only for rows other than raritet 2, and only when price editing
			// is enabled.
			ImageView ipen = convertView.findViewById(R.id.iconPensil);
			if (raritet.get(listRazdel.get(position))!=2 && (b_priceedite))
			{
				ipen.setVisibility(View.VISIBLE);
			}
			else
				ipen.setVisibility(View.GONE);
			
			ipen.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 

					// The editor opens with the current price text and returns resultCode 15 under
					// this row's data index.
					String myprice=GetPriceEdite(price.get(listRazdel.get(position)).toString(),price_xf.get(listRazdel.get(position)).toString(),nquality.get(listRazdel.get(position)),listRazdel.get(position));
					Intent intent=new Intent(MonetActivity.this,EditePrice.class);
					intent.putExtra("an.osintsev.caesar.edite",myprice);

					intent.putExtra("an.osintsev.caesar.name_monet",namelist.get(listRazdel.get(position)).toString()+" "+year.get(listRazdel.get(position)).toString());

					startActivityForResult(intent, listRazdel.get(position));
				} 
			}); 

			
			ImageView image = convertView.findViewById(R.id.iconmonet);
			ImageView imageByi = convertView.findViewById(R.id.iconbuy);
			// INVISIBLE keeps the icon's space, so the row layout does not shift.
			if (showdollar)
			{
				imageByi.setVisibility(View.VISIBLE);
			}
			else
			{
				imageByi.setVisibility(View.INVISIBLE);
			}

			ImageView iquality = convertView.findViewById(R.id.iconQuality);
			ImageView icomment = convertView.findViewById(R.id.comment);

			// A filled notepad means a non-empty comment; null and "" both show the empty one.
			if (s_comment.get(listRazdel.get(position))!=null)
				if (!s_comment.get(listRazdel.get(position)).equals("")) icomment.setImageResource(R.drawable.notepad);
				else icomment.setImageResource(R.drawable.notepad_wb);
			else icomment.setImageResource(R.drawable.notepad_wb);

			if (b_comment)
			{
				icomment.setVisibility(View.VISIBLE);
				icomment.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View v) { 

						String comm="";
						if (s_comment.get(listRazdel.get(position))!=null) comm=s_comment.get(listRazdel.get(position));
						Intent intent=new Intent(MonetActivity.this,AddCommentActivity.class);
						intent.putExtra("an.osintsev.caesar.comment",comm);
						intent.putExtra("an.osintsev.caesar.name_monet",namelist.get(listRazdel.get(position)).toString()+" "+year.get(listRazdel.get(position)).toString());
						startActivityForResult(intent, listRazdel.get(position));

					} }); 
			}
			else icomment.setVisibility(View.INVISIBLE);

			// Grade codes 1 to 7 map to G, VG, F, VF, XF, UNC and copy icons; anything else shows
			// the zero icon.
			switch (nquality.get(listRazdel.get(position))) 
			{
			case 1: iquality.setImageResource(R.drawable.q_g); break;
			case 2: iquality.setImageResource(R.drawable.q_vg); break;
			case 3: iquality.setImageResource(R.drawable.q_f); break;
			case 4: iquality.setImageResource(R.drawable.q_vf); break;
			case 5: iquality.setImageResource(R.drawable.q_xf); break;
			case 6: iquality.setImageResource(R.drawable.q_unc); break;
			case 7: iquality.setImageResource(R.drawable.q_copy); break;

			default: iquality.setImageResource(R.drawable.q_zero); break;

			}

			// The grade can be set only for owned coins; AddQualityActivity answers with
			// resultCode 10.
			if (b_quality && nnmonet.get(listRazdel.get(position))>0)
			{
				iquality.setVisibility(View.VISIBLE);
				iquality.setOnClickListener(new View.OnClickListener() { 
					public void onClick(View v) { 


						Intent intent=new Intent(MonetActivity.this,AddQualityActivity.class);
						intent.putExtra("an.osintsev.caesar.quality",nquality.get(listRazdel.get(position)));
						intent.putExtra("an.osintsev.caesar.name_monet",namelist.get(listRazdel.get(position)).toString()+" "+year.get(listRazdel.get(position)).toString());
						startActivityForResult(intent, listRazdel.get(position));
					} }); 
			}
			else iquality.setVisibility(View.INVISIBLE);


			final TextView nmonet = convertView.findViewById(R.id.namemonet);
			final TextView nmon = convertView.findViewById(R.id.nmonet);
			final TextView myear = convertView.findViewById(R.id.myear);
			final TextView mdvor = convertView.findViewById(R.id.namedvor);
			TextView pri = convertView.findViewById(R.id.price);


			// The full view gets the database id, while the request code stays the data index, so
			// only results whose resultCode matches a branch in onActivityResult have any effect.
			image.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 
					Intent intent=new Intent(MonetActivity.this,FullMonetActivity.class);
					intent.putExtra("an.osintsev.caesar.id_monet",idlist.get(listRazdel.get(position)));
					startActivityForResult(intent, listRazdel.get(position));
				} }); 


			nmon.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 


					// The count editor answers with RESULT_OK and the new count.
					Intent intent=new Intent(MonetActivity.this,AddMonetActivity.class);
					intent.putExtra("an.osintsev.caesar.kol_monet", nnmonet.get(listRazdel.get(position)));
					intent.putExtra("an.osintsev.caesar.name_monet",namelist.get(listRazdel.get(position)).toString()+" "+year.get(listRazdel.get(position)).toString());
					startActivityForResult(intent, listRazdel.get(position));
				} }); 

			// The picture is read from assets again every time a row is drawn.
			image.setImageDrawable(GetImageDrawable(listRazdel.get(position)));

			nmonet.setText(namelist.get(listRazdel.get(position)).toString());
			myear.setText(year.get(listRazdel.get(position)).toString());
			if (dvor.get(listRazdel.get(position))!=null)mdvor.setText(dvor.get(listRazdel.get(position)));
			else mdvor.setText("");
			nmon.setText(nnmonet.get(listRazdel.get(position)).toString());
			// Exactly one of these three tests holds, so the background always reflects the count:
			// above 1, below 1 or exactly 1.
			if (nnmonet.get(listRazdel.get(position))>1) nmon.setBackgroundResource(R.drawable.buttonedit1);
			if (nnmonet.get(listRazdel.get(position))<1) nmon.setBackgroundResource(R.drawable.buttonedit2);
			if (nnmonet.get(listRazdel.get(position))==1) nmon.setBackgroundResource(R.drawable.buttonedit0);


			// The search uses the text currently shown in the row, namely name, year and mint.
			imageByi.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 

					market_show(nmonet.getText().toString(), myear.getText().toString(),mdvor.getText().toString());


				} }); 

			// Rarity picks the frame and price text: 1 shows a computed price, 2 shows a copy or
			// rarity label, and everything else shows a computed price unless vf is "0".
			switch (raritet.get(listRazdel.get(position)))
			{
			case 1: 
				image.setBackgroundResource(R.drawable.image2); 
				pri.setText(getResources().getString(R.string.PPprice)+" "+
						GetPrice(price.get(listRazdel.get(position)).toString(),price_xf.get(listRazdel.get(position)).toString(),nquality.get(listRazdel.get(position)),listRazdel.get(position))); 
				pri.setTextColor(getResources().getColor(R.color.Black)); 
				break;

			case 2: 
				// A copy of a rare coin shows the copy label in black, not the rarity label in the
				// rarity color.
				if (nquality.get(listRazdel.get(position))==7)
				{
					image.setBackgroundResource(R.drawable.image3);
					pri.setText(getResources().getString(R.string.PPprice)+" "+getResources().getString(R.string.copycoins));
					pri.setTextColor(getResources().getColor( R.color.Black));
				}
				else
				{
					image.setBackgroundResource(R.drawable.image3);
					pri.setText(getResources().getString(R.string.PPprice)+" "+getResources().getString(R.string.rar));
					pri.setTextColor(getResources().getColor( R.color.raritet2));
				}
				break;


			default: image.setBackgroundResource(R.drawable.image1);
			// A catalogue price of exactly "0" shows the word nominal in place of a number.
			if (!price.get(listRazdel.get(position)).equals("0"))
			{
				pri.setText(getResources().getString(R.string.PPprice)+" "+
						GetPrice(price.get(listRazdel.get(position)).toString(),price_xf.get(listRazdel.get(position)).toString(),nquality.get(listRazdel.get(position)),listRazdel.get(position)));
			}
			else
			{
				pri.setText(getResources().getString(R.string.PPprice)+" nominal");
			}
			pri.setTextColor(getResources().getColor(R.color.Black));
			break;

			}

			// Hiding keeps the price line's space in the row.
			if (!showprice)
			{
				pri.setVisibility(View.INVISIBLE);
			}
			else pri.setVisibility(View.VISIBLE);

			return convertView;
		}
	}

	/**
	 * Closes and clears both the database and the helper; calling it again does nothing, because
	 * both are then null.
	 */
	public void CloseDB()
	{
		if  (database!=null)
		{
			database.close(); 
			database=null;

		}
		if  (dbOpenHelper!=null)
		{
			dbOpenHelper.close(); 
			dbOpenHelper=null;

		}
	}

	/**
	 * Returns RESULT_OK with an empty intent to the caller before closing the screen.
	 */
	@Override
	public void onBackPressed()
	{
		Intent answerIntent=new Intent();
		setResult(RESULT_OK,answerIntent);
		finish();
	}

}
