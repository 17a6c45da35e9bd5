package an.osintsev.caesar;

import android.app.Activity;

public class GoogleSignInActivity extends Activity {
}
