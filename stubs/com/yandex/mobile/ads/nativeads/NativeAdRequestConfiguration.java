// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a native ad request.
package com.yandex.mobile.ads.nativeads;

public class NativeAdRequestConfiguration {

    private NativeAdRequestConfiguration() {
    }

    public static class Builder {
        /**
         * Drops the ad unit ID and options, unlike the SDK.
         */
        public Builder(String adUnitId) {
        }

        public Builder setShouldLoadImagesAutomatically(boolean value) {
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration();
        }
    }
}
