/*
 * Robolectric tests of two browsing paths. In the first, the article list opens an article page
 * with its ad banner. In the second, the shop grid opens a shop's list of links, and a link starts
 * a browser view intent. Both tests build every row and treat any toast afterwards as a missing
 * icon.
 */
package an.osintsev.caesar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yandex.mobile.ads.common.TestAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticlesShopTest {

    /**
     * Ad delivery is switched off after each test, so a test that turned it on does not carry it
     * into the next.
     */
    @After
    public void noAds() {
        TestAds.deliverAds(false);
    }

    @Test
    public void anArticleOpensItsPage() throws Exception {
        Book_Main list = Robolectric.buildActivity(Book_Main.class).setup().get();
        ExpandableListView articles = list.findViewById(R.id.expListView);
        ExpandableListAdapter adapter = articles.getExpandableListAdapter();
        // every listed article has its icon and its page
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                adapter.getChildView(g, c, false, null, articles);
        // Pages are found by index as page/i/i.html, so index 3 reads page/3/3.html; a missing
        // file makes open throw.
        for (int i = 0; i < list.mName.length; i++)
            list.getAssets().open("page/" + i + "/" + i + ".html").close();
        assertNull("an article icon is missing", ShadowToast.getLatestToast());

        // Group 1 must be expanded before its first child has a flat list position; that child
        // carries article 21.
        articles.expandGroup(1);
        articles.performItemClick(null, articles.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(21, started.getIntExtra("an.osintsev.caesar.article", -1));

        // Ads are switched on only for the article screen, whose banner must then be visible.
        TestAds.deliverAds(true);
        BookActivity book = Robolectric.buildActivity(BookActivity.class, started).setup().get();
        // Idling the main looper runs posted work, such as the page and banner loading, before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Пётр I", book.getTitle().toString());
        assertEquals("file:///android_asset/page/21/21.html", shadowOf((WebView) book.findViewById(R.id.picview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, book.findViewById(R.id.banner_view).getVisibility());
    }

    @Test
    public void aShopListsItsLinks() {
        MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
        GridView shops = market.findViewById(R.id.gvMain);
        // Of the six tiles, position 5 opens AboutFull2 and position 0 opens ShowMarketActivity,
        // whose intent then builds the shop screen.
        assertEquals(6, shops.getAdapter().getCount());
        shops.performItemClick(null, 5, 5);
        assertEquals(AboutFull2.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
        shops.performItemClick(null, 0, 0);
        Intent started = shadowOf(market).getNextStartedActivity();
        assertEquals(ShowMarketActivity.class.getName(), started.getComponent().getClassName());

        ShowMarketActivity shop = Robolectric.buildActivity(ShowMarketActivity.class, started).setup().get();
        assertEquals("Нумизматический интернет-магазин Ивана Петрова", shop.getActionBar().getTitle().toString());
        ListView links = shop.findViewById(R.id.gvMainN);
        assertEquals(24, links.getAdapter().getCount());
        for (int i = 0; i < links.getAdapter().getCount(); i++)
            links.getAdapter().getView(i, null, links);
        assertNull("a shop icon is missing", ShadowToast.getLatestToast());
        // Row 3 is built again to get a view to click; the click must start ACTION_VIEW with that
        // row's link as its data.
        View row = links.getAdapter().getView(3, null, links);
        assertEquals("Николай I (1825-1855 гг.)", ((TextView) row.findViewById(R.id.namewebN)).getText().toString());
        links.performItemClick(row, 3, 3);
        Intent browser = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://coinshop-one.example/collection/nikolay-i-1825-1855-gg/?rs=impapp", browser.getDataString());
    }
}
