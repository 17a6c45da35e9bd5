package an.osintsev.caesar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.mobile.ads.common.TestAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A coin's variants (xml/razn) and sold lots (raw/caesarN), opened from the coin list of section 0. */
@RunWith(RobolectricTestRunner.class)
public class VariantsLotsTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ctx.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putInt("APP_PREFERENCES_BASE_PATH", 1).commit();
        new ExternalDbOpenHelper(ctx, "caesar.db", 0).updateDataBase();
    }

    @After
    public void tearDown() {
        new File(ctx.getExternalFilesDir(null), "caesar.db").delete();
        TestAds.deliverAds(false);
    }

    @Test
    public void aChosenVariantIsStoredInMyvfAndInTheRow() throws InterruptedException {
        dayAccess();
        MonetActivityNew monet = coinList();
        row(monet, "1894").findViewById(R.id.iconraznovid).performClick();
        ShadowActivity.IntentForResult next = shadowOf(monet).getNextStartedActivityForResult();
        RaznovidActivity razn = Robolectric.buildActivity(RaznovidActivity.class, next.intent).setup().get();
        idle();
        assertEquals("1/4 копейки 1894 СПБ", razn.getTitle().toString());
        ListView list = razn.findViewById(R.id.gvMonet);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Малая корона", ((TextView) second.findViewById(R.id.namemonet)).getText().toString());
        assertEquals("VF: 6.00$", ((TextView) second.findViewById(R.id.priceVF)).getText().toString());

        // the variant's obverse opens full size
        second.findViewById(R.id.iconavers).performClick();
        Intent image = shadowOf(razn).getNextStartedActivity();
        assertEquals("razn/0_2a.jpg", image.getStringExtra("an.osintsev.caesar.img"));
        ImageActivity full = Robolectric.buildActivity(ImageActivity.class, image).setup().get();
        assertNotNull(((ImageView) full.findViewById(R.id.imgfull)).getDrawable());

        second.findViewById(R.id.checkRaznovid).performClick();
        razn.onBackPressed();
        assertTrue(razn.isFinishing());
        shadowOf(monet).receiveResult(next.intent, shadowOf(razn).getResultCode(), shadowOf(razn).getResultIntent());
        idle();
        assertEquals("2", db("select myvf from monets where _id=0"));

        Thread.sleep(600); // the list takes one tap per 500 ms
        row(monet, "1894").findViewById(R.id.iconraznovid).performClick();
        assertEquals(2, shadowOf(monet).getNextStartedActivityForResult().intent.getIntExtra("an.osintsev.caesar.raznovid", 0));
    }

    @Test
    public void theSoldLotsOfACoinAreListed() {
        TestAds.deliverAds(true);
        MonetActivityNew monet = coinList();
        assertEquals(View.GONE, row(monet, "1895").findViewById(R.id.iconproxod).getVisibility());
        row(monet, "1894").findViewById(R.id.iconproxod).performClick();
        ProxodActivity proxod = Robolectric.buildActivity(ProxodActivity.class, shadowOf(monet).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("1/4 копейки 1894 СПБ", proxod.getTitle().toString());
        RecyclerView lots = layout(proxod.findViewById(R.id.recyclerViewauk));
        // three lots, then the native ad
        assertEquals(4, lots.getAdapter().getItemCount());
        View first = lots.getChildAt(0);
        assertEquals("1/4 копейки 1894 СПБ\nТип 1, крупная корона\n", text(first, R.id.item_name));
        assertEquals("Аукцион: Дом 1, лот 101", text(first, R.id.item_ayk));
        assertEquals("1 200 руб.", text(first, R.id.item_price_ayk));
        assertEquals(View.VISIBLE, lots.getChildAt(3).findViewById(R.id.native_ad_container).getVisibility());

        first.findViewById(R.id.item_ayk).performClick();
        Intent browser = shadowOf(proxod).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://auction.example/lot/1001", browser.getDataString());
    }

    @Test
    public void aCoinWithNoLotsShowsOnlyTheAdRow() {
        // the intent the coin list gives a coin of ruler 0 (its row shows no icon: coin 1 is no key of raw/caesar0)
        Intent intent = new Intent(ctx, ProxodActivity.class).putExtra("an.osintsev.caesar.id_monet", 1)
                .putExtra("an.osintsev.caesar.id_general", 0).putExtra("an.osintsev.caesar.name_monet", "1/4 копейки 1895 СПБ");
        ProxodActivity proxod = Robolectric.buildActivity(ProxodActivity.class, intent).setup().get();
        idle();
        assertEquals("No value for id_coins1", ShadowToast.getTextOfLatestToast());
        RecyclerView lots = proxod.findViewById(R.id.recyclerViewauk);
        assertEquals(1, lots.getAdapter().getItemCount());
        assertEquals(1, lots.getAdapter().getItemViewType(0));
    }

    /** A day's access, as AdsShow gives it after a test-delivered rewarded video and interstitial. */
    private void dayAccess() {
        TestAds.deliverAds(true);
        AdsShow ads = Robolectric.buildActivity(AdsShow.class, new Intent(ctx, AdsShow.class)).setup().get();
        idle();
        ads.findViewById(R.id.video).performClick();
        idle();
        ads.findViewById(R.id.table).performClick();
        idle();
        assertTrue(ads.isFinishing());
        TestAds.deliverAds(false);
    }

    /** Section 0 of ruler 0 (coins 0..4), as Colection starts it. */
    private MonetActivityNew coinList() {
        Intent intent = new Intent(ctx, MonetActivityNew.class).putExtra("an.osintsev.caesar.id_general", 0)
                .putExtra("an.osintsev.caesar.id_subgeneral", 0);
        MonetActivityNew monet = Robolectric.buildActivity(MonetActivityNew.class, intent).setup().get();
        idle();
        return monet;
    }

    private static RecyclerView layout(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
        return view;
    }

    /** The shown coin row of that year. */
    private static View row(Activity monet, String year) {
        RecyclerView view = layout(monet.findViewById(R.id.recyclerView));
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView t = view.getChildAt(i).findViewById(R.id.myear);
            if (t != null && t.getText().toString().equals(year))
                return view.getChildAt(i);
        }
        throw new AssertionError("no row " + year);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String db(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(ctx.getExternalFilesDir(null), "caesar.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        db.close();
        return value;
    }
}
