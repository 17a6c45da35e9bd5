// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): impression details (the stand-in always passes null).
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
