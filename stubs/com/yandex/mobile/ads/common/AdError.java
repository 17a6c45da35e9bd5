// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): why a loaded ad could not be shown.
package com.yandex.mobile.ads.common;

public class AdError {

    public AdError() {
    }
}
