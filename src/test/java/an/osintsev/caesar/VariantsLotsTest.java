/*
 * Tests a coin's variants and sold lots from the coin list of section 0, which coinList opens. A
 * row's variant icon starts RaznovidActivity for a result; a chosen variant is stored in myvf and
 * fed back into the next request. The lots icon starts ProxodActivity, whose RecyclerView lists
 * the lots and then one native ad row. Results are passed back by hand with receiveResult, and db
 * and exec read and seed the monets table that the Catalogue rule resets per test.
 */
package an.osintsev.caesar;

import static an.osintsev.caesar.Catalogue.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yandex.mobile.ads.common.TestAds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A coin's variants (xml/razn) and sold lots (raw/caesarN), opened from the coin list of section 0. */
@RunWith(RobolectricTestRunner.class)
public class VariantsLotsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Rule public final TestRule catalogue = Catalogue.forEachTest();

    @Test
    public void aChosenVariantIsStoredInMyvfAndInTheRow() throws InterruptedException {
        // Variants are opened only after dayAccess grants the day's access.
        dayAccess();
        MonetActivityNew monet = coinList();
        row(monet, "1894").findViewById(R.id.iconraznovid).performClick();
        ShadowActivity.IntentForResult next = shadowOf(monet).getNextStartedActivityForResult();
        RaznovidActivity razn = Robolectric.buildActivity(RaznovidActivity.class, next.intent).setup().get();
        idle();
        assertEquals("1/4 копейки 1894 СПБ", razn.getTitle().toString());
        ListView list = razn.findViewById(R.id.gvMonet);
        // Coin 0 has two variants. The second is checked below and stored as number 2, one more
        // than its list index.
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Малая корона", ((TextView) second.findViewById(R.id.namemonet)).getText().toString());
        assertEquals("VF: 6.00$", ((TextView) second.findViewById(R.id.priceVF)).getText().toString());

        // the variant's obverse opens full size
        second.findViewById(R.id.iconavers).performClick();
        Intent image = shadowOf(razn).getNextStartedActivity();
        // The obverse path is relative to the variant images, and ImageActivity must load a
        // drawable from it.
        assertEquals("razn/0_2a.jpg", image.getStringExtra("an.osintsev.caesar.img"));
        ImageActivity full = Robolectric.buildActivity(ImageActivity.class, image).setup().get();
        assertNotNull(((ImageView) full.findViewById(R.id.imgfull)).getDrawable());

        second.findViewById(R.id.checkRaznovid).performClick();
        // Back is what finishes the variant screen and sets the result that the coin list then
        // receives.
        razn.onBackPressed();
        assertTrue(razn.isFinishing());
        shadowOf(monet).receiveResult(next.intent, shadowOf(razn).getResultCode(), shadowOf(razn).getResultIntent());
        idle();
        assertEquals("2", db("select myvf from monets where _id=0"));

        Thread.sleep(600); // the list takes one tap per 500 ms
        row(monet, "1894").findViewById(R.id.iconraznovid).performClick();
        // The stored myvf goes out with the next variant request, so the list reopens on variant
        // 2.
        assertEquals(2, shadowOf(monet).getNextStartedActivityForResult().intent.getIntExtra("an.osintsev.caesar.raznovid", 0));
    }

    @Test
    public void theSoldLotsOfACoinAreListed() {
        // Ads delivered in test mode fill the native ad row counted below.
        TestAds.deliverAds(true);
        MonetActivityNew monet = coinList();
        // Coin 1 (1895) has no lots, so its row hides the icon instead of offering an empty list.
        assertEquals(View.GONE, row(monet, "1895").findViewById(R.id.iconproxod).getVisibility());
        row(monet, "1894").findViewById(R.id.iconproxod).performClick();
        ProxodActivity proxod = Robolectric.buildActivity(ProxodActivity.class, shadowOf(monet).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("1/4 копейки 1894 СПБ", proxod.getTitle().toString());
        RecyclerView lots = layout(proxod.findViewById(R.id.recyclerViewauk));
        // three lots, then the native ad
        assertEquals(4, lots.getAdapter().getItemCount());
        View first = lots.getChildAt(0);
        // The lot name is the coin name, then the lot description, each followed by a newline.
        assertEquals("1/4 копейки 1894 СПБ\nТип 1, крупная корона\n", text(first, R.id.item_name));
        assertEquals("Аукцион: Дом 1, лот 101", text(first, R.id.item_ayk));
        assertEquals("1 200 руб.", text(first, R.id.item_price_ayk));
        assertEquals(View.VISIBLE, lots.getChildAt(3).findViewById(R.id.native_ad_container).getVisibility());

        // Tapping the auction line opens the lot's page with ACTION_VIEW.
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
        // The lots are read from a JSON object keyed id_coins plus the coin id. org.json reports a
        // missing key as "No value for" and the key, and that text is toasted.
        assertEquals("No value for id_coins1", ShadowToast.getTextOfLatestToast());
        RecyclerView lots = proxod.findViewById(R.id.recyclerViewauk);
        // The list then holds only the ad row, whose view type is 1.
        assertEquals(1, lots.getAdapter().getItemCount());
        assertEquals(1, lots.getAdapter().getItemViewType(0));
    }
}
