package an.osintsev.caesar;

import android.app.Activity;

public class FullImg extends Activity {
}
