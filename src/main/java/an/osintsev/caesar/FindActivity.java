package an.osintsev.caesar;

import android.app.Activity;

public class FindActivity extends Activity {
}
