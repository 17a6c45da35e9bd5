// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a banner view that layouts inflate.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.TestAds;

/**
 * loadAd posts its result to the main Looper: onAdFailedToLoad with code 3, or onAdLoaded when a
 * test called TestAds.deliverAds(true). The listener is read when the callback runs, so it may be
 * set after loadAd. A destroyed view reports nothing.
 */
public class BannerAdView extends FrameLayout {

    private BannerAdEventListener listener;
    private boolean destroyed;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ad unit id and size are dropped, while the SDK uses both to request an ad.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(BannerAdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        // No ad request is made: the outcome comes only from TestAds, never from an ad server.
        final boolean success = TestAds.adsDelivered();
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                BannerAdEventListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                if (success) {
                    l.onAdLoaded();
                } else {
                    l.onAdFailedToLoad(new AdRequestError(AdRequestError.NETWORK_ERROR));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
