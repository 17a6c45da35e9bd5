// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): the reward of a rewarded ad.
package com.yandex.mobile.ads.rewarded;

public class Reward {

    Reward() {
    }
}
