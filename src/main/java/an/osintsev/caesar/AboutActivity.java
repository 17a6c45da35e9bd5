package an.osintsev.caesar;

import android.app.Activity;

public class AboutActivity extends Activity {
}
