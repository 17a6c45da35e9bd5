package an.osintsev.caesar;

import android.app.Activity;

public class SetImage extends Activity {
}
