// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a loaded native ad.
package com.yandex.mobile.ads.nativeads;

/** Made only when a test called TestAds.deliverAds(true). Binding writes a fixed title. */
public class NativeAd {

    NativeAd() {
    }

    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        if (binder == null || binder.nativeAdView == null) {
            throw new NativeAdException("no native ad view");
        }
        if (binder.titleView != null) {
            // Sets fixed text; the SDK fills all bound views.
            binder.titleView.setText("Test ad");
        }
    }
}
