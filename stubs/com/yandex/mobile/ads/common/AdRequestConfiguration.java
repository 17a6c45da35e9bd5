// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): an interstitial/rewarded ad request.
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration {

    private AdRequestConfiguration() {
    }

    public static class Builder {
        /**
         * Drops the ad unit ID; the SDK keeps it for the request.
         */
        public Builder(String adUnitId) {
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration();
        }
    }
}
