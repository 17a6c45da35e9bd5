/*
 * Shows a fixed help screen: it inflates the aboutfull2 layout, takes the window title from the
 * aboutcollection string resource and fills its one text view with the symbolnotations string, so
 * both texts follow the device locale.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutCollection extends Activity { 
	
	TextView t_full;
	
   /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aboutfull2); 
        
        t_full = findViewById(R.id.textFULL);
        
          setTitle(getResources().getString(R.string.aboutcollection));// Международная строка   
          
         t_full.setText(getResources().getString(R.string.symbolnotations)); 
         }           
	}
