// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): loads interstitial ads.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.TestAds;

/**
 * loadAd posts its result to the main Looper: onAdFailedToLoad with code 3, or onAdLoaded with a
 * new InterstitialAd when a test called TestAds.deliverAds(true).
 */
public class InterstitialAdLoader {

    private volatile InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the configuration and contacts no server, unlike the SDK, which requests an ad over
     * the network.
     */
    public void loadAd(AdRequestConfiguration configuration) {
        final boolean success = TestAds.adsDelivered();
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdLoadListener l = listener;
                if (l == null) {
                    return;
                }
                if (success) {
                    l.onAdLoaded(new InterstitialAd());
                } else {
                    l.onAdFailedToLoad(new AdRequestError(AdRequestError.NETWORK_ERROR));
                }
            }
        });
    }
}
