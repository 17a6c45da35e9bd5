/*
 * Shows the aboutfull layout as a static screen; onClick ignores which view was tapped and simply
 * finishes the activity.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class AboutFull extends Activity { 
	
   /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aboutfull); 
         }

	public void onClick(View v) {
		finish();
	}
}
