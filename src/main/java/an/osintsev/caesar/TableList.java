package an.osintsev.caesar;

import android.app.Activity;

public class TableList extends Activity {
}
