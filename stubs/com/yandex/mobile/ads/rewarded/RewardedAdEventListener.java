// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): rewarded ad show callbacks.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

public interface RewardedAdEventListener {
    void onAdShown();

    void onAdDismissed();

    void onAdClicked();

    void onAdImpression(ImpressionData impressionData);

    void onRewarded(Reward reward);

    void onAdFailedToShow(AdError adError);
}
