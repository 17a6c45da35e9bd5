package an.osintsev.caesar;

import android.app.Activity;

public class Colection extends Activity {
}
