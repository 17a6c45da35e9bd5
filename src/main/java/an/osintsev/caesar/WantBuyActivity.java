package an.osintsev.caesar;

import android.app.Activity;

public class WantBuyActivity extends Activity {
}
