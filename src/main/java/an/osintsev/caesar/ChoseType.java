/*
 * Shows the connection options from the ListSetType string array as a list with an icon per row,
 * and returns the tapped row to the caller. The caller receives RESULT_OK with the row position in
 * the extra an.osintsev.caesar.position, then this screen finishes. Taps are debounced through the
 * shared MyCode.button_pressed timestamp, which other screens that read it also see.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class ChoseType extends Activity {
	private ListView listview;
	private myAdapter mAdapter;
	private boolean save_intent = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_edit);
		setTitle(getResources().getString(R.string.choose_connection));
		listview = this.findViewById(R.id.gvMain);
    	mAdapter = new myAdapter(this);
    	listview.setAdapter(mAdapter);
    	listview.setOnItemClickListener(listviewOnItemClickListener);
	}	
	
	private AdapterView.OnItemClickListener listviewOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	// Ignores a tap within 500 ms of the last recorded one: with a stored press at 10000
        	// ms, a tap at 10300 is dropped because 10500 >= 10300, while a tap at 10600 is
        	// accepted and becomes the new stored time.
        	if (((MyCode.button_pressed+500) >= System.currentTimeMillis())) { 
        		return;      		
        	} else {
        		MyCode.button_pressed = System.currentTimeMillis();
        	}
        	Intent intent = new Intent(); 
        	intent.putExtra("an.osintsev.caesar.position", position);        	
        	setResult(RESULT_OK, intent);
        	finish();        // Then that's it. Finish this Activity subclass.
        }
    };
	
    /**
     * Row count and row text are read from the string array resource on each call, so adding an
     * entry there adds a row.
     */
    public class myAdapter extends BaseAdapter {

		public int getCountRazdel(){
			return getResources().getStringArray(R.array.ListSetType).length;
		}
		
		private LayoutInflater mLayoutInflater;
		
		public myAdapter(Context context) {
			super();
			mLayoutInflater = LayoutInflater.from(context);
		}	
        
		@Override
        public int getCount() {
            return getCountRazdel();
        }
		
        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, since the index is all the caller needs.
            return position;
        }
		
		public String getString(int position) {					
			return getResources().getStringArray(R.array.ListSetType)[position];
		}
		
        @Override
        public long getItemId(int position) {
            return position;
        }
       
        @Override
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		View view = convertView;
    		if (view == null ) {  
    				view = mLayoutInflater.inflate(R.layout.type_item, null);
    		}
    		TextView name = view.findViewById(R.id.qtext);
    		name.setText(getResources().getStringArray(R.array.ListSetType)[position]);
    		
        	ImageView img = view.findViewById(R.id.qicon);
        	// Icons follow the array order for positions 0 to 3; any later position makes no image
        	// call, so the row shows whatever image its view already holds.
        	switch (position) {
        		case 0 : 
        			img.setImageResource(R.drawable.type_google);
                    break;
        		case 1 : 
        			img.setImageResource(R.drawable.type_vk);
                    break;
        		case 2 : 
        			img.setImageResource(R.drawable.type_ok);
                    break;
        		case 3 : 
        			img.setImageResource(R.drawable.type_tel);
                    break;
                
            }        	
        	return view;
    	}    
   }
}
