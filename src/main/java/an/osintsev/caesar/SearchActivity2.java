package an.osintsev.caesar;

import android.app.Activity;

public class SearchActivity2 extends Activity {
}
