// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): test hook and callback delivery.
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

/**
 * No ad ever loads by itself: every load reports {@link AdRequestError} code 3 (as with no network),
 * posted to the main Looper. Only a test may call {@link #deliverAds(boolean)} with true; loads then
 * deliver working ad objects instead.
 */
public final class TestAds {

    private static volatile boolean deliver = false;

    private TestAds() {
    }

    /** Test hook: true makes every later load succeed, false (the default) makes it fail with code 3. */
    public static void deliverAds(boolean value) {
        deliver = value;
    }

    /** Whether loads currently succeed (read by the stand-in loaders). */
    public static boolean adsDelivered() {
        return deliver;
    }

    /** Runs the callback later on the main thread, never inside the caller. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
