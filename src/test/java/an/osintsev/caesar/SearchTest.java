/*
 * Robolectric tests of the two ways of searching the catalogue, the form screen and the quick
 * search field; both end in SearchActivity, which start() checks, builds and idles so that its
 * list is filled. row() and rows() read that list through freshly built adapter views. From a
 * result row, the same count editor, card, sold-lots and variant screens open as from the coin
 * list. exec and db change and read the shared catalogue.
 */
package an.osintsev.caesar;

import static an.osintsev.caesar.Catalogue.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

import jxl.Sheet;

/** The search form, the quick search and their results list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Rule public final TestRule catalogue = Catalogue.forEachTest();

    @Test
    public void formSearchListsTheMatchingCoins() {
        // owned: three 1/4 kopecks (two of Nicholas II, one of Alexander III) and a gold coin of Nicholas II
        exec("update monets set value=1 where _id in (0,2,24,20)");
        // With the three spinners at positions 1, 1 and 2, the search keeps two of the four owned
        // coins, the quarter kopecks of 1894 and 1896.
        Activity find = Robolectric.buildActivity(FindActivity.class, new Intent(ctx, FindActivity.class)).setup().get();
        ((Spinner) find.findViewById(R.id.spinRazdel)).setSelection(1);
        ((Spinner) find.findViewById(R.id.spinNominal)).setSelection(1);
        ((Spinner) find.findViewById(R.id.spinValue)).setSelection(2);
        find.findViewById(R.id.butfind).performClick();
        SearchActivity search = start(shadowOf(find).getNextStartedActivity());
        assertEquals("Найдено: 2", search.getTitle().toString());
        assertEquals("1/4 копейки 1894|1/4 копейки 1896", rows(search));
    }

    @Test
    public void quickSearchListsTheMatchingCoins() {
        SearchActivity search = quickSearch("Червонец");
        // Three coins match the text, and the title reports that count.
        assertEquals("Найдено: 3", search.getTitle().toString());
        assertEquals("Червонец 1701|Червонец 1749|Червонец 1766", rows(search));
    }

    @Test
    public void emptyQuickSearchAsksForText() {
        Activity quick = Robolectric.buildActivity(SearchActivity2.class, new Intent(ctx, SearchActivity2.class)).setup().get();
        ((EditText) quick.findViewById(R.id.input)).setText("  ");
        quick.findViewById(R.id.dosearch).performClick();
        assertEquals("Введите текст для поиска", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(quick).getNextStartedActivity());
    }

    @Test
    public void countEditFromTheResultsIsStored() {
        // Coin 121 is the second result, 1749, and its count of 1 makes the tap open the count
        // editor.
        exec("update monets set value=1 where _id=121");
        SearchActivity search = quickSearch("Червонец");
        row(search, 1).findViewById(R.id.nmonet).performClick();
        ShadowActivity.IntentForResult next = shadowOf(search).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(AddMonetActivity.class, next.intent).setup().get();
        edit.findViewById(R.id.right).performClick();
        edit.findViewById(R.id.addm_ok).performClick();
        assertTrue(edit.isFinishing());
        shadowOf(search).receiveResult(next.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
        assertEquals("2", db("select value from monets where _id=121"));
        assertEquals("2", text(row(search, 1), R.id.nmonet));
    }

    @Test
    public void cardVariantsAndSoldLotsOpenWithTheCoin() {
        dayAccess();
        // coin 17, "1 рубль" 1898, has variants and sold lots; coins 4 and 20 of that year have neither
        SearchActivity search = quickSearch("1898");
        View row = row(search, 0);
        // Result order is not relied on; rows are scanned until a name starts with 1 рубль.
        for (int i = 1; !text(row, R.id.namemonet).startsWith("1 рубль"); i++)
            row = row(search, i);
        row.findViewById(R.id.iconmonet).performClick();
        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals(FullMonetActivity.class.getName(), card.getComponent().getClassName());
        // The card receives the coin id 17 and an id_general of 0.
        assertEquals(17, card.getIntExtra("an.osintsev.caesar.id_monet", -1));
        assertEquals(0, card.getIntExtra("an.osintsev.caesar.id_general", -1));
        row.findViewById(R.id.iconproxod).performClick();
        Intent lots = shadowOf(search).getNextStartedActivity();
        assertEquals(ProxodActivity.class.getName(), lots.getComponent().getClassName());
        // The lots screen receives the name, the year and АГ joined into one title.
        assertEquals("1 рубль 1898 АГ", lots.getStringExtra("an.osintsev.caesar.name_monet"));
        row.findViewById(R.id.iconraznovid).performClick();
        Intent variants = shadowOf(search).getNextStartedActivityForResult().intent;
        while (!variants.getComponent().getClassName().equals(RaznovidActivity.class.getName())) // the card and lots came first
            variants = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RaznovidActivity.class.getName(), variants.getComponent().getClassName());
        assertEquals(17, variants.getIntExtra("an.osintsev.caesar.id_monet", -1));
        assertEquals("1 рубль", variants.getStringExtra("an.osintsev.caesar.info_name"));
    }

    @Test
    public void excelExportWritesTheResults() throws Exception {
        // Coin 121 is the second result, so in the sheet it is row 2 after the header; its mint
        // column is empty.
        exec("update monets set value=2, quality=4, coment='обмен' where _id=121");
        SearchActivity search = quickSearch("Червонец");
        shadowOf(search).clickMenuItem(R.id.menucsv);
        Sheet sheet = savedSheet(search, "found.xls");
        assertEquals("Список сохранён в Excel", ShadowToast.getTextOfLatestToast());
        // The header plus three found coins gives 4 rows.
        assertEquals(4, sheet.getRows());
        String[] row = new String[7];
        for (int c = 0; c < 7; c++)
            row[c] = sheet.getCell(c, 2).getContents();
        assertEquals("Червонец||1749|VF|2|5000.00$|обмен", String.join("|", row));
    }

    @Test
    public void anUnreadableCatalogueShowsTheDatabaseErrorAndNoCoins() {
        delete();
        // A directory stands where the catalogue file is expected, so opening it fails; the
        // results list stays empty and the errordb toast is shown.
        new File(ctx.getExternalFilesDir(null), "caesar.db").mkdir();
        SearchActivity search = quickSearch("Червонец");
        assertEquals(0, ((ListView) search.findViewById(R.id.gvMonet)).getAdapter().getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.errordb)));
    }

    @Test
    public void anExportToADocumentThatCannotBeOpenedShowsTheError() {
        SearchActivity search = quickSearch("Червонец");
        shadowOf(search).clickMenuItem(R.id.menucsv);
        // The export asks for a document to write to, and the test answers with a Uri as the
        // document picker would.
        Intent save = shadowOf(search).getNextStartedActivityForResult().intent;
        // readable, but no provider opens it for writing
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Afound.xls");
        // Only a read stream is registered, so opening the Uri for writing throws
        // FileNotFoundException, which the screen reports in a toast starting with Error:.
        shadowOf(ctx.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(new byte[0]));
        shadowOf(search).receiveResult(save, Activity.RESULT_OK, new Intent().setData(document));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: java.io.FileNotFoundException"));
    }

    /**
     * Types the text into SearchActivity2, taps search, and builds the results screen that was
     * started.
     */
    private SearchActivity quickSearch(String text) {
        Activity quick = Robolectric.buildActivity(SearchActivity2.class, new Intent(ctx, SearchActivity2.class)).setup().get();
        ((EditText) quick.findViewById(R.id.input)).setText(text);
        quick.findViewById(R.id.dosearch).performClick();
        return start(shadowOf(quick).getNextStartedActivity());
    }

    private static SearchActivity start(Intent intent) {
        // Both search screens must lead to SearchActivity, and idle() after setup fills its list
        // before any row is read.
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return search;
    }

    private static View row(SearchActivity search, int i) {
        ListView list = search.findViewById(R.id.gvMonet);
        // A null convertView builds a new row from the adapter's current data on every call.
        return list.getAdapter().getView(i, null, list);
    }

    /** The listed coins as "name year", joined by |. */
    private static String rows(SearchActivity search) {
        ListView list = search.findViewById(R.id.gvMonet);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(search, i);
            // The separator is skipped before the first row, so one result gives name and year
            // alone, and no result gives an empty string.
            s.append(i > 0 ? "|" : "").append(text(row, R.id.namemonet)).append(" ").append(text(row, R.id.myear));
        }
        return s.toString();
    }
}
