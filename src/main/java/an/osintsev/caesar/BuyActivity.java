package an.osintsev.caesar;

import android.app.Activity;

public class BuyActivity extends Activity {
}
