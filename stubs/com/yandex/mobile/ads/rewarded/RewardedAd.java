// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a loaded rewarded ad.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.TestAds;

/**
 * Made only when a test called TestAds.deliverAds(true). show posts onAdShown, onRewarded and
 * onAdDismissed to the listener set when the callback runs; a second show posts onAdFailedToShow.
 */
public class RewardedAd {

    private RewardedAdEventListener listener;
    private boolean shown;

    RewardedAd() {
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the activity and displays nothing, unlike the SDK, which shows the ad full screen
     * over it.
     */
    public void show(Activity activity) {
        final boolean again = shown;
        shown = true;
        TestAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (again) {
                    listener.onAdFailedToShow(new AdError());
                    return;
                }
                listener.onAdShown();
                if (listener != null) {
                    listener.onRewarded(new Reward());
                }
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        });
    }
}
