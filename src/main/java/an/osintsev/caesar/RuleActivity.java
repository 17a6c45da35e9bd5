/*
 * Shows the rules page from the httprule string resource in a WebView, with zoom controls and a
 * transparent background. The view pauses and resumes with the activity and is destroyed with it.
 * finish detaches all views and clears the WebView cache before closing.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class RuleActivity extends Activity {
    private WebView picView;    //веб вью, фактически, это браузер на минималках

	@Override
  	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.rule); 
    	setTitle(getResources().getString(R.string.rule));
	    picView = findViewById(R.id.picview); 
	    // Transparent, so the layout background shows through.
	    picView.setBackgroundColor(Color.TRANSPARENT); 
	    picView.getSettings().setDefaultTextEncodingName("utf-8");	//кодировка - обязательно
	    picView.getSettings().setBuiltInZoomControls(true);
	    picView.getSettings().setUseWideViewPort(true);
	    // Links open inside this view instead of being handed to another app.
	    picView.setWebViewClient(new WebViewClient());
	    try{
	    	// A load failure is reported in a toast posted to the UI thread.
	    	picView.loadUrl(getResources().getString(R.string.httprule));
	    } catch (final Throwable fail){
	    	runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			Toast.makeText(RuleActivity.this, "Error: "+fail.toString(),Toast.LENGTH_LONG).show();	    
	    		}
	    	});
	    }
  	}
	//	глушилка
    @Override
    public void onPause() {
        super.onPause();
        if(picView!=null) picView.onPause();
    }
    //	включалка
    @Override
    public void onResume() {
        super.onResume();
        if(picView!=null) picView.onResume();
    }
    //	самоубийца
    @Override
    public void onDestroy() {
	    // Destroyed before super.onDestroy, while the view still exists.
	    if(picView!=null) picView.destroy();
        super.onDestroy();
    }

 	@Override
    public void finish() {
		((ViewGroup)getWindow().getDecorView()).removeAllViews();
    	if(picView!=null) picView.clearCache(true);
        super.finish();
    }
}
