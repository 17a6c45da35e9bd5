/*
 * Shows a fixed catalogue of coin articles as an expandable list of four groups and opens the
 * chosen article in BookActivity. Three parallel arrays keep each article's title, source label
 * and icon file name at the same index. mId lists which of those indices sit in each group, in
 * display order. onCreate calls initData to turn mId into group titles and child title lists,
 * hands them to the inner adapter, and wires the click listeners. The adapter draws each child by
 * looking its index up again in mId, so the arrays, mId and the group order must stay aligned.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Book_Main extends Activity {
/**
 * Article titles indexed by article number; mDate and fRazdel must have an entry at every index
 * that mId uses, which is currently 23 entries each, and each index 0 to 22 appears in mId exactly
 * once.
 */
String[] mName = {  
"Классификация состояния монет",
"Обозначение дат славянскими буквами",
"Константиновский рубль",
"'Семейный' полуторарублевик",		
"Знаки минцмейстера",		
"Чей портрет на рублевых монетах Петра II?",
"О копейках серебром",
"Монетные дворы",
"Таврические монеты Екатерины II",

"300-летие дома Романовых",
"Фальшивые монеты! Как отличить!?",					
"Рубль на коронацию Николая II",
"Рубль на открытие памятника Александру III",
"Рубль на открытие памятника Александру II",
"Памятный рубль на столетие Отечественной войны 1812 года",
"Памятный рубль на 200-летие Гангутского сражения",
"Открытие Бородинского памятника-часовни",
"Рубль на открытие Александровской колонны",
"Рубль на бракосочетание Александра Николаевича",
"Рубль на открытие памятника Николаю I",
"Рубль на коронацию Александра III",		

"Пётр I",		
"Екатерина I",		
};

/**
 * Short source label for each article, shown under its title in the child row; an empty string
 * leaves that label blank, as for articles 0, 1 and 10.
 */
String[] mDate = { 
	"",
	"",
	"numizmat.ru",
	"numizmat.ru",
	"coins.lave.ru",
	"numizmat.ru",
	"marcoins.ru",
	"russkaya-moneta.ru",
	"moneta-russia.ru",
	
	"conros.ru",
	"",
	"conros.ru",
	"conros.ru",
	"conros.ru",
	"conros.ru",
	"conros.ru",
	"conros.ru",
	"conros.ru",
	"conros.ru",
	"conros.ru",
	"conros.ru",

	"wiki",
	"wiki",
};

/**
 * Asset base names used to build the icon path stat/<name>.gif, so article 10 loads
 * stat/vnimanie.gif and article 22 loads stat/22.gif.
 */
private String[] fRazdel = { "quality", "chif", "kons", "sem", "znak", "petr2", "ser", "dvor", "tavr",
	"300", "vnimanie", "11", "12", "13", "14", "15", "16", "17", "18", "19" , "20" , "21" , "22"};	

// 0 - Общие
// 1 - История
// 2 - Юбилейные
// 3 - Другое	
	
private int[][] mId = {
//=== Общие	
	{0, 10, 7, 4},			
//=== История	
	{21, 22},		
//=== Юбилейные 	
	{3, 16, 17, 18, 19, 20, 11, 12, 13, 14, 9, 15},
//=== Другое	
	{6, 2, 8, 5, 1}		
};

/**
 * Group titles in display order; each title is also the key into mMapForChild, so the titles must
 * be distinct or one group's children would overwrite another's.
 */
private List<String> mListForGroup;
private HashMap<String, List<String>> mMapForChild;
private ExpandableListView mExpandableListView;
private MyExpandableAdapter mAdapter;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_main1);
		setTitle("Статьи");
		
        mExpandableListView = findViewById(R.id.expListView);
 
        initData();
        mAdapter = new MyExpandableAdapter(Book_Main.this, mListForGroup, mMapForChild);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener(myOnChildClickListener);
        mExpandableListView.setOnGroupClickListener(myOnGroupClickListener);
        mExpandableListView.setOnGroupCollapseListener(myOnGroupCollapseListener);
        mExpandableListView.setOnGroupExpandListener(myOnGroupExpandListener);
    };
    
    /** Initialize group-list and child-list */
    private void initData() {
        // The four titles added here must match the four rows of mId in count and order, because
        // the click and drawing code index mId by group position.
        mListForGroup = new ArrayList<String>();
        mMapForChild = new HashMap<String, List<String>>();
        mListForGroup.add("Общие");
        mListForGroup.add("История");
        mListForGroup.add("Юбилейные монеты");
        mListForGroup.add("Прочее");
 
        List<String> tempChild = new ArrayList<String>();
        // Row i of mId becomes the child list for group i, so group 0 gets the titles at indices
        // 0, 10, 7 and 4 in that order.
        for (int i = 0; i < mId[0].length; i++) {
            tempChild.add(mName[mId[0][i]]);
        }
 
        List<String> tempChild2 = new ArrayList<String>();
        for (int i = 0; i < mId[1].length; i++) {
            tempChild2.add(mName[mId[1][i]]);
        }
        
        List<String> tempChild3 = new ArrayList<String>();
        for (int i = 0; i < mId[2].length; i++) {
            tempChild3.add(mName[mId[2][i]]);
        }
        
        List<String> tempChild4 = new ArrayList<String>();
        for (int i = 0; i < mId[3].length; i++) {
            tempChild4.add(mName[mId[3][i]]);
        }
 
        // Keys are the titles just added, so getChildrenCount and getChild find each list through
        // the group's title rather than its position.
        mMapForChild.put(mListForGroup.get(0), tempChild);
        mMapForChild.put(mListForGroup.get(1), tempChild2);
        mMapForChild.put(mListForGroup.get(2), tempChild3);
        mMapForChild.put(mListForGroup.get(3), tempChild4);
    }
    
    // Set Listener to listen/perform a action when child item is selected  
    ExpandableListView.OnChildClickListener  myOnChildClickListener = 
       new ExpandableListView.OnChildClickListener () {

   @Override
   public boolean onChildClick(ExpandableListView parent, View v,
     int groupPosition, int childPosition, long id) {
    // The article's index in mName is passed on, not the child position; tapping child 1 of group
    // 0 gives mId[0][1] = 10, so article 10 and its title are sent.
    Intent intent = new Intent(Book_Main.this, BookActivity.class);
	intent.putExtra("an.osintsev.caesar.article", mId[groupPosition][childPosition]);
	intent.putExtra("an.osintsev.caesar.name", mName[mId[groupPosition][childPosition]]);
	startActivity(intent);    
    
    // Returning true marks the child click as handled.
    return true;
   }
  };
  
  // Set Listener to listen/perform a action when parent item is selected
     ExpandableListView.OnGroupClickListener  myOnGroupClickListener = 
      new ExpandableListView.OnGroupClickListener () {
   
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v,
        int groupPosition, long id) {
       // Returning false lets the list expand or collapse the group as it normally would.
       return false;
      }
     };
     
     // Set Listener to listen/perform a action when parent item is collapsed 
     ExpandableListView.OnGroupCollapseListener  myOnGroupCollapseListener = 
       new ExpandableListView.OnGroupCollapseListener () {
    
       @Override
       public void onGroupCollapse(int groupPosition) {
       }
      };
      
      // Set Listener to listen/perform a action when parent item is expanded
      ExpandableListView.OnGroupExpandListener  myOnGroupExpandListener = 
       new ExpandableListView.OnGroupExpandListener () {
    
        @Override
        public void onGroupExpand(int groupPosition) {
   }
  };

/**
 * Declared as an inner class, so besides its own lists it reads mName, mId, mDate, fRazdel and the
 * activity's assets directly.
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {
     
    private List<String> listGroup;
    private HashMap<String, List<String>> listChild;
    private Context context;
     
    public MyExpandableAdapter(Context _context, List<String> _listGroup, HashMap<String, List<String>> _listChild) {
        this.context = _context;
        this.listGroup = _listGroup;
        this.listChild = _listChild;
    }
     
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the group's child list by its title, then takes the entry at the child position.
        return this.listChild.get(this.listGroup.get(groupPosition)).get(childPosition);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so they repeat across groups; hasStableIds returning
        // false is consistent with that.
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no recycled row to reuse.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.book_colection, null);
        }
        
        ImageView ImageLogo = convertView.findViewById(R.id.iconweb);	
   		TextView NameLogo = convertView.findViewById(R.id.nameweb);
   		TextView DateLogo = convertView.findViewById(R.id.dateweb);
        
   		// Text is taken from the parallel arrays through mId, not from listChild, so the row
   		// matches getChild only while initData builds the lists from the same mId.
   		NameLogo.setText(mName[mId[groupPosition][childPosition]]);
   		DateLogo.setText(mDate[mId[groupPosition][childPosition]]);	
   		// Starts as null so that a failed load clears the icon on a recycled row instead of
   		// leaving the previous article's image.
   		Drawable mDrawable = null;
   	    InputStream inputStream;	
   	    try {
   	    	// Any failure to open or decode the asset, including a missing file, falls into the
   	    	// catch below.
   	    	inputStream = getAssets().open("stat/"+ fRazdel[mId[groupPosition][childPosition]]+".gif" );
   	    	Drawable drawable = Drawable.createFromStream(inputStream, null);
   	    	inputStream.close();
   	    	mDrawable = drawable;
   	    } catch (Throwable e) {
   	    	// The error text is shown in a long toast, and the row is still returned, only without
   	    	// an icon.
   	    	Toast toast = Toast.makeText(Book_Main.this, 
   	    			"Ошибка при вычитывании изображения: " + e.toString() , Toast.LENGTH_LONG);
   	                toast.show();
   	    }
   	    ImageLogo.setImageDrawable(mDrawable);
        
        return convertView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
        return this.listChild.get(this.listGroup.get(groupPosition)).size();
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return this.listGroup.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this.listGroup.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Group rows use a separate layout that holds only the group title.
            convertView = infalInflater.inflate(R.layout.table_seria, null);
        }
 
        String headerTitle = (String) getGroup(groupPosition);
        TextView textGroup = convertView.findViewById(R.id.nameSeria);
        textGroup.setText(headerTitle);
 
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, which onChildClick needs in order to be called.
        return true;
    }
}
}
