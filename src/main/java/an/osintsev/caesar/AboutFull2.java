/*
 * Displays a fixed message in the shared aboutfull2 layout. onCreate sets an inline title and the
 * textnew string, then runs Linkify so any e-mail address in that text becomes a tappable link.
 * Title and body are written inline rather than taken from resources, so they do not follow the
 * device locale.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

public class AboutFull2 extends Activity { 
	
	private static final String textnew = "\t\u0425\u043e\u0442\u0438\u0442\u0435 \u0440\u0430\u0437\u043c\u0435\u0441\u0442\u0438\u0442\u044c \u0441\u0432\u043e\u0439 \u0440\u0435\u0441\u0443\u0440\u0441 (\u0438\u043d\u0442\u0435\u0440\u043d\u0435\u0442-\u043c\u0430\u0433\u0430\u0437\u0438\u043d, \u0430\u0443\u043a\u0446\u0438\u043e\u043d \u0438 \u0434\u0440.) \u0432 \u043d\u0430\u0448\u0435\u043c \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0438 \u0438 \u0442\u0435\u043c \u0441\u0430\u043c\u044b\u043c \u0443\u0432\u0435\u043b\u0438\u0447\u0438\u0442\u044c \u0435\u0433\u043e \u043f\u043e\u0441\u0435\u0449\u0430\u0435\u043c\u043e\u0441\u0442\u044c?\n\t\u0423\u0441\u043b\u043e\u0432\u0438\u044f \u0440\u0430\u0437\u043c\u0435\u0449\u0435\u043d\u0438\u044f \u043c\u043e\u0436\u043d\u043e \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c, \u043d\u0430\u043f\u0438\u0441\u0430\u0432 \u043d\u0430 \u043f\u043e\u0447\u0442\u0443:\n\tinfo@mail.example , \u0432 \u043f\u0438\u0441\u044c\u043c\u0435 \u0443\u043a\u0430\u0436\u0438\u0442\u0435 \u0442\u0435\u043c\u0430\u0442\u0438\u043a\u0443 \u0440\u0435\u0441\u0443\u0440\u0441\u0430 \u0438 \u0441\u0441\u044b\u043b\u043a\u0443 \u043d\u0430 \u043d\u0435\u0433\u043e.";
	TextView t_full;
	
   /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.aboutfull2); 
        
        // This is the textFULL view of the shared layout, the same view AboutCollection fills with
        // its own text.
        t_full = findViewById(R.id.textFULL);
        
         setTitle("\u0420\u0430\u0437\u043c\u0435\u0449\u0435\u043d\u0438\u0435 \u0412\u0430\u0448\u0435\u0433\u043e \u0440\u0435\u0441\u0443\u0440\u0441\u0430");
        // The text must be set before Linkify runs below, because Linkify scans the view's current
        // text; calling setText again afterwards would drop the links.
        t_full.setText(textnew); 
        
         // make the e-mail address clickable
         Linkify.addLinks(t_full, Linkify.EMAIL_ADDRESSES);         
         }
}
