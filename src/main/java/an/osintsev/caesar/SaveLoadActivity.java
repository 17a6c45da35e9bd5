package an.osintsev.caesar;

import android.app.Activity;

public class SaveLoadActivity extends Activity {
}
