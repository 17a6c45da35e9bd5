/*
 * Shows a bundled HTML article in a WebView, with a Yandex banner ad unless the TYPEMOZG
 * preference is set. The article number from the intent picks the asset page. A WebViewClient
 * keeps link clicks inside the view and shows a progress dialog while a page loads. The lifecycle
 * methods pause, resume and destroy the WebView and the banner.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/**
 * Читалка книги
 */
public class BookActivity extends Activity{
	private WebView picView;
	private BannerAdView mAdViewyandex;
	/**
	 * Shared by the WebViewClient callbacks; it is non-null only while a page is loading.
	 */
	private ProgressDialog progressDialog;

	private SharedPreferences mSettings;
	/**
	 * Article number from the intent; -1 when the extra is missing.
	 */
	int article;
	String namearticle;
	/**
	 * When true, no banner is set up, so mAdViewyandex stays null and onDestroy skips it.
	 */
	boolean mozg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);
		mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), MODE_PRIVATE);
		mozg = mSettings.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);

		if (!mozg) {

			// Any error while setting up the banner is swallowed, so the article still opens
			// without it.
			try {
				mAdViewyandex = findViewById(R.id.banner_view);
				mAdViewyandex.setAdUnitId(getString(R.string.adYandex));
				mAdViewyandex.setAdSize(getAdSize());
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdViewyandex.loadAd(adRequest);

				mAdViewyandex.setBannerAdEventListener(new BannerAdEventListener() {
					@Override
					public void onAdLoaded() {
						mAdViewyandex.setVisibility(View.VISIBLE);

						// If the load finishes after the activity was destroyed, the banner is
						// destroyed here.
						if (isDestroyed()) {
							// Activity уже уничтожена — освобождаем баннер
							if (mAdViewyandex != null) {
								mAdViewyandex.destroy();
							}
						}

					}

					@Override
					public void onAdFailedToLoad(@NonNull AdRequestError error) {
					}

					@Override
					public void onAdClicked() {

					}

					@Override
					public void onLeftApplication() {
					}

					@Override
					public void onReturnedToApplication() {
					}

					@Override
					public void onImpression(@Nullable ImpressionData impressionData) {

					}

				});

			} catch (Throwable e) {
			}

		}
		Intent intent = getIntent();
		article = intent.getIntExtra("an.osintsev.caesar.article", -1);
		namearticle = intent.getStringExtra("an.osintsev.caesar.name");
		setTitle(namearticle);

		picView = findViewById(R.id.picview);
		// Transparent, so the layout background shows through.
		picView.setBackgroundColor(Color.TRANSPARENT);
		picView.getSettings().setDefaultTextEncodingName("utf-8");
		try {
			startWebView("file:///android_asset/page/" + Integer.toString(article) + "/" + Integer.toString(article) + ".html");
		} catch (final Throwable t) {
			// A failure to start loading is reported as a long toast on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(BookActivity.this, "Error: " + t.toString(), Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	/**
	 * Converts the screen width from pixels to density-independent units for a sticky banner: 1080
	 * px at density 2.75 gives 392.7, rounded to 393.
	 */
	private BannerAdSize getAdSize() {
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = Math.round(widthPixels / density);
		return BannerAdSize.stickySize(this, adWidth);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (picView != null)
			picView.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (picView != null)
			picView.onResume();

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (picView != null)
			picView.destroy();
		if (mAdViewyandex != null)
			mAdViewyandex.destroy();
		// A page still loading leaves its dialog showing.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Removes all views from the window's decor view before the activity finishes.
	 */
	@Override
	public void finish() {
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}


	private void startWebView(String url) {

		WebViewClient client = new WebViewClient() {

			// Loads every link in this same WebView and returns true, so the navigation is not
			// handed elsewhere.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// Called for each resource; the null check lets only one dialog be created per page
			// load.
			public void onLoadResource(WebView view, String url) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(view.getContext());
					progressDialog.setMessage(getResources().getString(R.string.loadhead));
					progressDialog.show();
				}
			}

			// Dismissing and clearing the field lets the next page load create a new dialog; any
			// exception here is only printed.
			public void onPageFinished(WebView view, String url) {
				try {
					if (progressDialog.isShowing()) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		};

		picView.setWebViewClient(client);
		picView.getSettings().setBuiltInZoomControls(true);
		// Built-in zoom and wide viewport let the user scale the page.
		picView.getSettings().setUseWideViewPort(true); //вписать в нужный размер
		picView.loadUrl(url);

	}
}
