package an.osintsev.caesar;

import android.app.Activity;

public class WantActivity extends Activity {
}
