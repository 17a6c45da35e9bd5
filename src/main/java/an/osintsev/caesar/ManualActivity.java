package an.osintsev.caesar;

import android.app.Activity;

public class ManualActivity extends Activity {
}
