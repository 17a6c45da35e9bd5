/*
 * Opens the page at the R.string.httpmanual address in a WebView inside the rule layout, and ties
 * the view to the activity's lifecycle: paused and resumed with it, destroyed with it, and
 * detached with its cache cleared on finish.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Руководство: страница R.string.httpmanual в WebView, так же как RuleActivity показывает правила.
 */
public class ManualActivity extends Activity {
    private WebView picView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rule);
        setTitle(getResources().getString(R.string.manual));
        picView = findViewById(R.id.picview);
        picView.setBackgroundColor(Color.TRANSPARENT);
        picView.getSettings().setDefaultTextEncodingName("utf-8");
        picView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport together with built-in zoom lets a page wider than the screen be zoomed
        // to fit.
        picView.getSettings().setUseWideViewPort(true);
        // With no WebViewClient set, links would open in an outside browser; the default client
        // keeps them in this view.
        picView.setWebViewClient(new WebViewClient());
        try {
            picView.loadUrl(getResources().getString(R.string.httpmanual));
        } catch (final Throwable fail) {
            Toast.makeText(ManualActivity.this, "Error: " + fail.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (picView != null) picView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (picView != null) picView.onResume();
    }

    @Override
    public void onDestroy() {
        if (picView != null) picView.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        if (picView != null) picView.clearCache(true);
        super.finish();
    }
}
