// Stand-in for the Yandex Mobile Ads SDK (not served by any registry): which views show which parts of a native ad.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Only the container and the title view are kept: the stand-in ad fills nothing else. */
public class NativeAdViewBinder {

    final NativeAdView nativeAdView;
    final TextView titleView;

    private NativeAdViewBinder(Builder builder) {
        nativeAdView = builder.nativeAdView;
        titleView = builder.titleView;
    }

    public static class Builder {
        private final NativeAdView nativeAdView;
        private TextView titleView;

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        /**
         * Drops the view, unlike the SDK's builder, which keeps it so that binding can fill it
         * with the ad's matching part.
         */
        public Builder setAgeView(TextView view) {
            return this;
        }

        public Builder setBodyView(TextView view) {
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            return this;
        }

        public Builder setDomainView(TextView view) {
            return this;
        }

        public Builder setFaviconView(ImageView view) {
            return this;
        }

        public Builder setFeedbackView(ImageView view) {
            return this;
        }

        public Builder setIconView(ImageView view) {
            return this;
        }

        public Builder setMediaView(MediaView view) {
            return this;
        }

        public Builder setPriceView(TextView view) {
            return this;
        }

        public <T extends View & Rating> Builder setRatingView(T view) {
            return this;
        }

        public Builder setReviewCountView(TextView view) {
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            return this;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setWarningView(TextView view) {
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
