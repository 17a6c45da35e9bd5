// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): loads native ads.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.TestAds;

/**
 * May be made and called on any thread. loadAd posts its result to the main Looper:
 * onAdFailedToLoad with code 3, or onAdLoaded with a new NativeAd when a test called
 * TestAds.deliverAds(true).
 */
public class NativeAdLoader {

    private volatile NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the configuration and contacts no server, unlike the SDK, which requests an ad over
     * the network.
     */
    public void loadAd(NativeAdRequestConfiguration configuration) {
        final boolean success = TestAds.adsDelivered();
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                NativeAdLoadListener l = listener;
                if (l == null) {
                    return;
                }
                if (success) {
                    l.onAdLoaded(new NativeAd());
                } else {
                    l.onAdFailedToLoad(new AdRequestError(AdRequestError.NETWORK_ERROR));
                }
            }
        });
    }
}
