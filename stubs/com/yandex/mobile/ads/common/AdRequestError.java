// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): why an ad did not load.
package com.yandex.mobile.ads.common;

public class AdRequestError {

    /** Code 3: no network connection, the only failure the stand-in reports. */
    public static final int NETWORK_ERROR = 3;

    private final int code;

    public AdRequestError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
