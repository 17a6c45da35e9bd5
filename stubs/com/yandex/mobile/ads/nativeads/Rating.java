// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): a view that shows an ad's star rating.
package com.yandex.mobile.ads.nativeads;

public interface Rating {
    void setRating(float rating);

    float getRating();
}
