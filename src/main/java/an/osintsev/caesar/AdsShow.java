/*
 * Shows a screen where the user can watch a rewarded video ad and an interstitial ad from the
 * Yandex Mobile Ads SDK, each with its own button image and indicator image. onCreate picks one of
 * two pairs of ad unit ids at random, asks once for ad consent, and starts both loads. The load
 * listeners set reklama_video and reklama_table to 2 and show the ready images, and the click
 * handlers show a ready ad or restart a load. Each rewarded video or shown interstitial adds one
 * to fulversion, and ChechFull saves the current date and closes the screen once the count reaches
 * 2.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.util.Calendar;
import java.util.Random;

/**
 * Загрузка рекламы и показ её
 */
public class AdsShow extends Activity {
    /**
     * Preferences file that holds the consent flags and the date written by ChechFull.
     */
    private SharedPreferences mSettings;
    ImageView imagevideo, krygvideo;
    ImageView imagetable, krygtable;
    /**
     * Per-ad state shared by the load listeners and the click handlers: 0 means no ad is held and
     * a click starts a load, 2 means an ad is loaded and a click shows it, 3 means the ad was
     * already used on this screen, so clicks do nothing.
     */
    int reklama_video = 0;
    int reklama_table = 0;
    /**
     * Count of ads used on this screen; ChechFull closes the screen when it reaches 2, for example
     * after one video reward and one interstitial.
     */
    int fulversion = 0;

    /**
     * Ad unit ids chosen once in onCreate and read by every later load, so reloads keep the same
     * pair.
     */
    private String yandex_inter_day = "";
    private String yandex_video_day = "";
    private Random random = new Random();
    /**
     * Loaded ads waiting to be shown; null when nothing is loaded, after a failure, or after
     * teardown.
     */
    private RewardedAd mVideoYandex = null;
    private InterstitialAd mInterstitialAd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showads);

        //читаем настройки
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), MODE_PRIVATE);
        imagevideo = findViewById(R.id.video);
        imagetable = findViewById(R.id.table);
        krygvideo = findViewById(R.id.video_kryg);
        krygtable = findViewById(R.id.table_kryg);
        // Both buttons start with their loading images, because both loads start at the end of
        // onCreate.
        krygvideo.setImageResource(R.drawable.kryg_off);
        imagevideo.setImageResource(R.drawable.video_load);
        imagetable.setImageResource(R.drawable.table_load);

        // True once the user has answered the consent dialog with either button, so the dialog
        // appears only until the first answer.
        boolean appply = mSettings.getBoolean(getResources().getString(R.string.APP_SHOW_APPLY_ADS), false);

        //определяем сколько будем показывать
        if (random.nextInt(100) >= getResources().getInteger(R.integer.easy_show)) //обычный показ
        {
            // nextInt(100) gives 0 to 99, so easy_show acts as a percentage: with easy_show at 30,
            // draws 0 to 29 (30 percent) take the yandex_*_day ids and draws 30 to 99 take the
            // easy ids.
            yandex_inter_day = getString(R.string.inter_easy);
            yandex_video_day = getString(R.string.video_easy);
        } else //boldshow
        {
            yandex_inter_day = getString(R.string.yandex_inter_day);
            yandex_video_day = getString(R.string.yandex_video_day);
        }

        // The ad loads below start without waiting for the answer to this dialog.
        if (!appply) {
            TextView title = new TextView(this);
            title.setText(getResources().getString(R.string.title_apply_ads));
            title.setPadding(20, 10, 20, 10);
            title.setTypeface(null, Typeface.BOLD);
            title.setTextColor(getResources().getColor(R.color.MainText));

            final AlertDialog.Builder alertbox = new AlertDialog.Builder(this, R.style.MyAlertDialog)
                    .setCustomTitle(title)
                    .setMessage(getResources().getString(R.string.body_apply_ads));

            // Both buttons mark the dialog as answered; this one stores APP_Consent_Request as
            // false and the neutral button stores it as true. commit writes the values
            // synchronously.
            alertbox.setNegativeButton(getResources().getString(R.string.b_noapply), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putBoolean(getResources().getString(R.string.APP_SHOW_APPLY_ADS), true);
                            editor.putBoolean(getResources().getString(R.string.APP_Consent_Request), false);
                            editor.commit();
                        }
                    }
            )
                    .setNeutralButton(getResources().getString(R.string.b_apply), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putBoolean(getResources().getString(R.string.APP_SHOW_APPLY_ADS), true);
                            editor.putBoolean(getResources().getString(R.string.APP_Consent_Request), true);
                            editor.commit();
                        }
                    })
                    .create().show();
        }
        // Both loads run at the same time; each listener updates only its own state field, ad
        // field and image.
        loadYandexVideo();
        loadYandexAd();
    }

    /**
     * Builds a new loader on each call and requests an interstitial for yandex_inter_day; the
     * result arrives later in the listener. ClickTable also calls this to retry.
     */
    public void loadYandexAd() {
        InterstitialAdLoader mInterstitialAdLoader = new InterstitialAdLoader(this);
        mInterstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                // The ad was loaded successfully. Now you can show loaded ad
                mInterstitialAd = ad;
                // State 2 lets the next ClickTable show this ad.
                reklama_table = 2;
                imagetable.setImageResource(R.drawable.table_ready);
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError error) {
                // Ad failed to load with AdRequestError.
                reklama_table = 0;
                // Resetting to 0 lets the next tap on the button start a new load.
                mInterstitialAd = null;

                // Error code 3 shows the off image, and any other code shows the error image.
                if (error.getCode() != 3)
                    imagetable.setImageResource(R.drawable.table_error);
                else
                    imagetable.setImageResource(R.drawable.table_off);

            }
        });
        // Create an ad request.
        AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(yandex_inter_day).build();
        // Load an ad.
        mInterstitialAdLoader.loadAd(adRequestConfiguration);
    }


    /**
     * Same flow as loadYandexAd for the rewarded video, using yandex_video_day and the video
     * images.
     */
    public void loadYandexVideo() {
        RewardedAdLoader mRewardedAdLoader = new RewardedAdLoader(this);
        mRewardedAdLoader.setAdLoadListener(new RewardedAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mVideoYandex = rewardedAd;
                reklama_video = 2;
                imagevideo.setImageResource(R.drawable.video_ready);
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                reklama_video = 0;
                mVideoYandex = null;
                // Ad failed to load with AdRequestError.
                if (adRequestError.getCode() != 3)
                    imagevideo.setImageResource(R.drawable.video_error);
                else
                    imagevideo.setImageResource(R.drawable.video_off);
            }
        });

// Create an ad request.
        AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(yandex_video_day).build();
// Load an ad.
        mRewardedAdLoader.loadAd(adRequestConfiguration);
    }


    /**
     * With state 2 this attaches the event listener and then shows the loaded video. With state 3
     * the click does nothing.
     */
    public void ClickVideo(View view) {
        if (reklama_video == 2) {
            if (mVideoYandex != null) {
                mVideoYandex.setAdEventListener(new RewardedAdEventListener() {
                    @Override
                    public void onAdShown() {
                        // Called when ad is shown.
                    }

                    @Override
                    public void onAdDismissed() {
                        // Called when ad is dismissed.
                    }

                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded.
                    }

                    @Override
                    public void onAdImpression(ImpressionData impressionData) {
                        // Called when an impression is recorded.
                    }

                    // Only the reward callback counts the video: it sets state 3, switches the
                    // video indicator on and checks whether both ads are done.
                    @Override
                    public void onRewarded(@NonNull Reward reward) {
                        // Called when the user should be rewarded.
                        reklama_video = 3;
                        imagevideo.setImageResource(R.drawable.video_off);
                        krygvideo.setImageResource(R.drawable.kryg_on);
                        fulversion = fulversion + 1;
                        ChechFull();
                    }

                    // A failed show drops the ad and sets state 0, so a later tap reloads.
                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) {
                        // Ad failed to show.
                        reklama_video = 0;
                        mVideoYandex = null;
                        imagevideo.setImageResource(R.drawable.video_error);
                    }

                });
                mVideoYandex.show(this);
            }
        }

        // This check runs after the show branch, so with state 0 a tap puts back the loading image
        // and starts a reload.
        if (reklama_video == 0) {
            imagevideo.setImageResource(R.drawable.video_load);
            loadYandexVideo();
        }
    }

    /**
     * Interstitial counterpart of ClickVideo; here the ad counts as used as soon as it is shown,
     * not when it is dismissed.
     */
    public void ClickTable(View view) {
        if (reklama_table == 2) {//Уже загружено прокручиваем
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdShown() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        // Clearing the reference and moving to state 3 keeps the shown ad from
                        // being shown again.
                        reklama_table = 3;
                        imagetable.setImageResource(R.drawable.table_off);
                        krygtable.setImageResource(R.drawable.kryg_on);
                        fulversion = fulversion + 1;
                        ChechFull();
                    }

                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) {
                        // Called when the ad failed to show.
                        reklama_table = 0;
                        mInterstitialAd = null;
                        imagetable.setImageResource(R.drawable.table_error);
                    }

                    @Override
                    public void onAdDismissed() {
                        // Called when ad is dismissed.
                    }

                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                    }

                    @Override
                    public void onAdImpression(ImpressionData impressionData) {
                        // Called when an impression is recorded for an ad.
                    }
                });
            }
        }

        // With state 0, for example after a failed load, a tap starts a new load.
        if (reklama_table == 0) {
            loadYandexAd();
            imagetable.setImageResource(R.drawable.table_load);
        }
    }

    /**
     * With fulversion at 2 or more, this shows a message, saves the week of year and day of month
     * from the device calendar under the ADSMONTH and ADSDAY keys, and closes the activity. Below
     * 2 nothing happens: after only the video the count is 1.
     */
    public void ChechFull() {
        if (fulversion >= 2) {//на сегодня хватит
            Toast.makeText(this, getResources().getString(R.string.msg_razdelshow), Toast.LENGTH_LONG).show();

            Calendar c = Calendar.getInstance();
            Integer month = c.get(Calendar.WEEK_OF_YEAR);
            Integer day = c.get(Calendar.DAY_OF_MONTH);

            SharedPreferences.Editor editor = mSettings.edit();
            editor.putInt(getString(R.string.APP_PREFERENCES_ADSMONTH), month);
            editor.putInt(getString(R.string.APP_PREFERENCES_ADSDAY), day);
            editor.commit();

            finish();
        }

    }

    /**
     * Detaches the listener and drops the reference, so the ad's events no longer reach this
     * activity's handlers.
     */
    private void destroyRewardedAd() {
        if (mVideoYandex != null) {
            mVideoYandex.setAdEventListener(null);
            mVideoYandex = null;
        }
    }

    private void destroyInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setAdEventListener(null);
            mInterstitialAd = null;
        }
    }


    @Override
    protected void onDestroy() {
        // Both ads are released before super.onDestroy.
        destroyRewardedAd();
        destroyInterstitialAd();
        super.onDestroy();
    }

}
