/*
 * Exercises the main screen's last two tiles. Tile 19 opens FullVersion, or BuyActivity while the
 * package installed in paymentCheckRefuses is present, and tile 20 opens AdsShow; both use request
 * 11013. Each test then checks what the main screen shows once the result comes back. Every test
 * starts MainActivity on a fresh external catalogue and waits for the tile grid. Afterwards it
 * turns off billing approval and ads, resets ParseCloud and MyCode.SetMozg, and deletes both
 * database files. assertLocked and assertUnlocked compare the title, the tile count and what tile
 * 3 does.
 */
package an.osintsev.caesar;

import static an.osintsev.caesar.Catalogue.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClientFactory;
import com.parse.ParseCloud;
import com.yandex.mobile.ads.common.TestAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/** Full version (FullVersion, BuyActivity) and day access (AdsShow) as the main screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class FullVersionTest {
    private Application app;
    private SharedPreferences prefs;
    private MainActivity main;
    private GridView grid;
    /**
     * This holds the last request opened, so returnFrom can answer that same intent.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void startMain() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // The catalogue is made here without forEachTest, so the immediate AsyncTask executor is
        // not set and the grid may come later. The loop below polls up to 500 times, 10 ms apart.
        Catalogue.create();
        prefs = app.getSharedPreferences("mysettings", 0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.gvMain);
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("the tile grid was not built", grid.getAdapter());
    }

    @After
    public void cleanUp() {
        BillingClientFactory.setPurchaseApproved(false);
        TestAds.deliverAds(false);
        ParseCloud.reset();
        MyCode.SetMozg(false);
        Catalogue.delete();
        // The internal file is removed too, since MainActivityTest's first start creates it at the
        // same path.
        new File("/data/data/an.osintsev.caesar/databases/caesar.db").delete();
    }

    private void clickTile(int position) {
        // The item is clicked with its own rendered view, and its position doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Taps the tile and builds the screen it started for request 11013. */
    private <T extends Activity> T open(int tile, Class<T> screen) {
        clickTile(tile);
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(11013, started.requestCode);
        // The for-result start also sits in the plain started queue. Clearing it lets assertLocked
        // expect null when nothing new starts.
        shadowOf(main).clearNextStartedActivities();
        T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the screen's result back to the main screen, as on its return. */
    private void returnFrom(Activity screen) {
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static int image(Activity activity, int id) {
        // The resource id the drawable was created from, compared with R.drawable ids to tell the
        // icon states apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Locked: the app_name title, and tile 3 shows the msg_fullver dialog instead of starting a
     * screen.
     */
    private void assertLocked(int tiles) {
        assertEquals(main.getString(R.string.app_name), main.getTitle().toString());
        assertEquals(tiles, grid.getAdapter().getCount());
        clickTile(3);
        assertEquals(main.getString(R.string.msg_fullver), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Unlocked: the app_name_full title, and tile 3 starts Colection with id_general 3, so the
     * tile position is the ruler id.
     */
    private void assertUnlocked(int tiles) {
        assertEquals(main.getString(R.string.app_name_full), main.getTitle().toString());
        assertEquals(tiles, grid.getAdapter().getCount());
        clickTile(3);
        Intent collection = shadowOf(main).getNextStartedActivity();
        assertEquals(Colection.class.getName(), collection.getComponent().getClassName());
        assertEquals(3, collection.getIntExtra("an.osintsev.caesar.id_general", -1));
    }

    @Test
    public void unpaidPurchaseLeavesEverythingLocked() {
        FullVersion full = open(19, FullVersion.class);
        // Without an approved purchase, google shows msg_notbuy, keeps the screen open and leaves
        // APP_PREFERENCES_TYPEMOZG false, so all 21 tiles stay.
        full.findViewById(R.id.google).performClick();
        idle();
        assertEquals(full.getString(R.string.msg_notbuy), ShadowToast.getTextOfLatestToast());
        assertFalse(full.isFinishing());
        assertFalse(prefs.getBoolean("APP_PREFERENCES_TYPEMOZG", false));
        full.finish();
        returnFrom(full);
        assertLocked(21);
    }

    @Test
    public void testMadePurchaseUnlocks() {
        // An approved purchase finishes FullVersion, stores APP_PREFERENCES_TYPEMOZG true and sets
        // MyCode.mozg.
        BillingClientFactory.setPurchaseApproved(true);
        FullVersion full = open(19, FullVersion.class);
        full.findViewById(R.id.google).performClick();
        idle();
        assertTrue(full.isFinishing());
        assertTrue(prefs.getBoolean("APP_PREFERENCES_TYPEMOZG", false));
        assertTrue(MyCode.mozg);
        returnFrom(full);
        // tiles 19 (buy) and 20 (day access) are gone
        assertUnlocked(19);
    }

    @Test
    public void paymentCheckRefuses() {
        // With this package installed, tile 19 opens BuyActivity instead of FullVersion.
        PackageInfo patched = new PackageInfo();
        patched.packageName = "cc.madkite.freedom";
        patched.applicationInfo = new ApplicationInfo();
        patched.applicationInfo.packageName = patched.packageName;
        shadowOf(app.getPackageManager()).installPackage(patched);
        BuyActivity buy = open(19, BuyActivity.class);
        // buy_id opens the buyhttp2 page in a VIEW intent.
        buy.findViewById(R.id.buy_id).performClick();
        Intent page = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(buy.getString(R.string.buyhttp2), page.getDataString());
        ((EditText) buy.findViewById(R.id.e_KOD)).setText("71234");
        buy.findViewById(R.id.buy_ok).performClick();
        idle();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(buy.getString(R.string.warningPay), shadowOf(refused).getMessage().toString());
        assertFalse(prefs.getBoolean("APP_PREFERENCES_TYPEMOZG", false));
        refused.dismiss();
        buy.findViewById(R.id.buy_cancel).performClick();
        returnFrom(buy);
        assertLocked(21);
    }

    @Test
    public void failedAdsLeaveTheDayLocked() {
        AdsShow ads = open(20, AdsShow.class);
        // Without ads both icons start in the off state. Tapping the video shows the loading icon
        // until idle, then it falls back to off and nothing is stored.
        assertEquals(R.drawable.video_off, image(ads, R.id.video));
        assertEquals(R.drawable.table_off, image(ads, R.id.table));
        ads.findViewById(R.id.video).performClick();
        assertEquals(R.drawable.video_load, image(ads, R.id.video));
        idle();
        assertEquals(R.drawable.video_off, image(ads, R.id.video));
        assertFalse(ads.isFinishing());
        assertFalse(prefs.contains("APP_PREFERENCES_ADSDAY"));
        ads.finish();
        returnFrom(ads);
        assertLocked(21);
    }

    @Test
    public void deliveredAdsUnlockTheDay() {
        TestAds.deliverAds(true);
        AdsShow ads = open(20, AdsShow.class);
        // With ads delivered, the video icon starts ready. After the video only the circle turns
        // on, and the table ad finishes the screen.
        assertEquals(R.drawable.video_ready, image(ads, R.id.video));
        ads.findViewById(R.id.video).performClick();
        idle();
        assertEquals(R.drawable.kryg_on, image(ads, R.id.video_kryg));
        assertFalse(ads.isFinishing());
        ads.findViewById(R.id.table).performClick();
        idle();
        assertTrue(ads.isFinishing());
        Calendar today = Calendar.getInstance();
        // APP_PREFERENCES_ADSDAY holds today's day of the month and APP_PREFERENCES_ADSMONTH the
        // week of the year. APP_PREFERENCES_TYPEMOZG stays false, so day access and the full
        // version are stored apart.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), prefs.getInt("APP_PREFERENCES_ADSDAY", 0));
        assertEquals(today.get(Calendar.WEEK_OF_YEAR), prefs.getInt("APP_PREFERENCES_ADSMONTH", 0));
        assertFalse(prefs.getBoolean("APP_PREFERENCES_TYPEMOZG", false));
        returnFrom(ads);
        // only the day tile (20) is gone: the buy tile stays
        assertUnlocked(20);
    }
}
