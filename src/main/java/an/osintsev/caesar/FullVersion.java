package an.osintsev.caesar;

import android.app.Activity;

public class FullVersion extends Activity {
}
