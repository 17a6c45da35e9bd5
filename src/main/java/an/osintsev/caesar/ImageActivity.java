package an.osintsev.caesar;

import android.app.Activity;

public class ImageActivity extends Activity {
}
