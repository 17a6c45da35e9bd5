/*
 * Shows the about layout with the about string as window title, and writes into textVer the
 * localized Version label, one space and BuildConfig.VERSION_NAME, the build's version name.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * О программе: версия приложения и сведения из layout about.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setTitle(getResources().getString(R.string.about));
        TextView textVer = findViewById(R.id.textVer);
        textVer.setText(getResources().getString(R.string.Version) + " " + BuildConfig.VERSION_NAME);
    }
}
