/*
 * Drives the summary tables end to end under Robolectric: TableList picks a table, TableActivity
 * shows one row per coin label and one cell per nominal column, and AddActivity,
 * AddQualityActivity and OldFullMonetActivity edit a coin. Each test seeds the monets table with
 * exec, opens activities with their real intents, and hands results back by hand through
 * receiveResult, because Robolectric does not route results between separately built activities.
 * It then checks cells by their drawable ids or text and reads the stored columns back with db.
 * The Catalogue rule resets the data for every test, so no test depends on another's edits.
 */
package an.osintsev.caesar;

import static an.osintsev.caesar.Catalogue.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.yandex.mobile.ads.common.TestAds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import jxl.Sheet;

/** Summary tables: table 0 holds coins 0, 1, 2 (1/4к of 1894, 1895, 1896) in its first column. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
    /**
     * The application context supplies string resources, the shadowed content resolver and the
     * default preferences the tests write.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Every test runs wrapped in this rule and relies on the seeded rows it provides, such as
     * coins 0, 1 and 2.
     */
    @Rule public final TestRule catalogue = Catalogue.forEachTest();

    @Test
    public void aTableShowsSeededCoinsInTheirCells() {
        // Coin 0 gets one copy with no quality, and coin 1 gets three copies of quality 5. Coin 2
        // keeps value 0. That gives valueone, valuemore_xf (more than one, quality 5) and
        // valuezero.
        exec("update monets set value=1 where _id=0");
        exec("update monets set value=3, quality=5 where _id=1");
        TableActivity table = open(0);
        assertEquals("Медь 1867–1917", table.getTitle().toString());
        // without the full version only the first three copper tabs
        assertEquals(3, ((TabLayout) table.findViewById(R.id.tab_tabs)).getTabCount());
        assertEquals(R.drawable.valueone, image(cell(table, "1894 НII", 0)));
        assertEquals(R.drawable.valuemore_xf, image(cell(table, "1895", 0)));
        assertEquals(R.drawable.valuezero, image(cell(table, "1896", 0)));
        // Column 2 has no coin in the 1894 НII row, so the cell shows the empty image and takes no
        // clicks.
        assertEquals(R.drawable.rawpusto, image(cell(table, "1894 НII", 2)));
        assertFalse(cell(table, "1894 НII", 2).hasOnClickListeners());
    }

    @Test
    public void theViewMenuShowsPrices() {
        TableActivity table = open(0);
        shadowOf(table).clickMenuItem(R.id.menutable);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the view dialog switches the cells from images to prices, which only show once
        // the positive button is pressed.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // vf 4 dollars, two decimals at rate 1
        assertEquals("4.00", ((TextView) cell(table, "1894 НII", 0)).getText().toString());
    }

    @Test
    public void anEditIsStoredAndShown() {
        TableActivity table = open(0);
        // A cell click starts AddActivity for a result, and its intent is taken here to build that
        // activity.
        cell(table, "1894 НII", 0).performClick();
        ShadowActivity.IntentForResult next = shadowOf(table).getNextStartedActivityForResult();
        AddActivity add = Robolectric.buildActivity(AddActivity.class, next.intent).setup().get();
        assertEquals("1894 НII 1/4к", ((TextView) add.findViewById(R.id.textName)).getText().toString());
        // One press of right takes coin 0 from 0 to 1 copy, as the stored value 1 shows.
        add.findViewById(R.id.right).performClick();
        add.findViewById(R.id.iconQuality).performClick();
        ShadowActivity.IntentForResult q = shadowOf(add).getNextStartedActivityForResult();
        Activity quality = Robolectric.buildActivity(AddQualityActivity.class, q.intent).setup().get();
        // Item 5 of the quality list becomes quality 5, stored below and shown as the _xf variant
        // of valueone.
        shadowOf((ListView) quality.findViewById(R.id.gvMain)).performItemClick(5);
        shadowOf(add).receiveResult(q.intent, shadowOf(quality).getResultCode(), shadowOf(quality).getResultIntent());
        ((EditText) add.findViewById(R.id.e_comment)).setText("обмен");
        add.findViewById(R.id.ok).performClick();
        // ok must finish the card and set its result, or the table would receive nothing to redraw
        // from.
        assertTrue(add.isFinishing());
        shadowOf(table).receiveResult(next.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
        assertEquals("1|5|обмен", db("select value||'|'||quality||'|'||coment from monets where _id=0"));
        assertEquals(R.drawable.valueone_xf, image(cell(table, "1894 НII", 0)));
    }

    @Test
    public void aLockedTableOffersTheFullVersion() {
        TableList list = Robolectric.buildActivity(TableList.class).setup().get();
        ListView tables = list.findViewById(R.id.listTable);
        // Fifteen tables are listed, and without the full version item 3 is locked.
        assertEquals(15, tables.getAdapter().getCount());
        shadowOf(tables).performItemClick(3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.msg_fullver), shadowOf(dialog).getMessage().toString());
        // The neutral button of the lock dialog is the one that leads to FullVersion.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(FullVersion.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // a day's access, as AdsShow gives it after test-delivered ads, opens the table on its tab
        TestAds.deliverAds(true);
        AdsShow ads = Robolectric.buildActivity(AdsShow.class).setup().get();
        idle();
        // The video button and then the table button of AdsShow grant the day's access used below.
        ads.findViewById(R.id.video).performClick();
        idle();
        ads.findViewById(R.id.table).performClick();
        idle();
        shadowOf(tables).performItemClick(3);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The list passes the tapped position unchanged, so table 3 opens on tab 3.
        assertEquals(3, intent.getIntExtra("an.osintsev.caesar.Table.position", -1));
        TableActivity table = Robolectric.buildActivity(TableActivity.class, intent).setup().get();
        idle();
        // Advancing the main looper clock 200 ms runs posted delayed work, so the tab selection is
        // settled before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TabLayout tabs = table.findViewById(R.id.tab_tabs);
        // With access, all eleven tabs show instead of the three seen without the full version.
        assertEquals(11, tabs.getTabCount());
        assertEquals(3, tabs.getSelectedTabPosition());
        assertEquals("Медь 1830–1839", table.getTitle().toString());
    }

    @Test
    public void theExportWritesTheTable() throws Exception {
        exec("update monets set value=2 where _id=0");
        TableActivity table = open(0);
        shadowOf(table).clickMenuItem(R.id.menucsv);
        // savedSheet reads back the workbook that the csv menu item wrote for the file name
        // table.xls.
        Sheet sheet = savedSheet(table, "table.xls");
        assertEquals(ctx.getString(R.string.msg_excelsave), ShadowToast.getTextOfLatestToast());
        TableLayout body = table.findViewById(R.id.table_main);
        // The sheet has one header row of nominals above one row per table row, so sheet row =
        // table row + 1, as row is computed below.
        assertEquals(1 + body.getChildCount(), sheet.getRows());
        assertEquals("1/4к", sheet.getCell(1, 0).getContents());
        int row = 1 + rowIndex(table, "1894 НII");
        assertEquals("1894 НII", sheet.getCell(0, row).getContents());
        // jxl's getCell takes column then row. Column 1 holds coin 0's value 2, the next row holds
        // coin 1's value 0, and an empty table cell exports as an empty string.
        assertEquals("2", sheet.getCell(1, row).getContents());
        assertEquals("0", sheet.getCell(1, row + 1).getContents());
        assertEquals("", sheet.getCell(3, row).getContents());
    }

    @Test
    public void anExportToADocumentThatCannotBeOpenedShowsTheError() {
        TableActivity table = open(0);
        shadowOf(table).clickMenuItem(R.id.menucsv);
        Intent request = shadowOf(table).getNextStartedActivityForResult().intent;
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Agone.xls");
        // Only an input stream is registered for this document. The export writes to it, and the
        // test expects an error toast, whose text begins with R.string.error.
        shadowOf(ctx.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[0]));
        shadowOf(table).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.error)));
    }

    @Test
    public void theCoinCardSetsAndClearsItsOwnPhoto() {
        TableActivity table = open(0);
        cell(table, "1894 НII", 0).performClick();
        // The card's info button opens OldFullMonetActivity for the same coin, id 0.
        AddActivity add = Robolectric.buildActivity(AddActivity.class, shadowOf(table).getNextStartedActivityForResult().intent).setup().get();
        add.findViewById(R.id.info).performClick();
        OldFullMonetActivity card = Robolectric.buildActivity(OldFullMonetActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        idle();
        ListView list = card.findViewById(R.id.GridMonet);
        assertEquals("1/4 копейки", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.StrText)).getText().toString());
        View avers = card.findViewById(R.id.iconavers);
        assertEquals(View.VISIBLE, avers.getVisibility());

        card.findViewById(R.id.butsetfull).performClick();
        ShadowActivity.IntentForResult set = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(SetImage.class.getName(), set.intent.getComponent().getClassName());
        // 12000 is the result code the card expects from SetImage, and setimage 1 asks it to pick
        // a file through ACTION_OPEN_DOCUMENT.
        shadowOf(card).receiveResult(set.intent, 12000, new Intent().putExtra("an.osintsev.caesar.setimage", 1));
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Amy.png");
        // Three bytes stand as the file content. The card copies them to a local file whose path
        // is stored in myhttp and must exist afterwards.
        shadowOf(ctx.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        String photo = db("select myhttp from monets where _id=0");
        assertTrue(photo.endsWith("my.png"));
        assertTrue(new File(photo).exists());
        // Once a photo of its own is set, the printed obverse image is hidden.
        assertEquals(View.INVISIBLE, avers.getVisibility());

        card.findViewById(R.id.butfull).performClick();
        Intent full = shadowOf(card).getNextStartedActivity();
        assertEquals(FullImg.class.getName(), full.getComponent().getClassName());
        // butfull passes the stored path itself to FullImg.
        assertEquals(photo, full.getStringExtra("an.osintsev.caesar.img"));

        // setimage 2 clears the photo: myhttp becomes empty, the obverse comes back, and no toast
        // is shown.
        shadowOf(card).receiveResult(set.intent, 12000, new Intent().putExtra("an.osintsev.caesar.setimage", 2));
        idle();
        assertEquals("", db("select myhttp from monets where _id=0"));
        assertEquals(View.VISIBLE, avers.getVisibility());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theCoinCardLoadsACoinWithoutAddressOrPriceOffTheMainThreadAndAGalleryPickWithoutAPathKeepsItsPhoto() throws Exception {
        // The coin gets a photo address that is not a local file and an empty VF price, while
        // rouble prices are switched on. This tests a coin without usable address or price.
        exec("update monets set myhttp='file:///photo.png', vf='' where _id=0");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("APP_PREFERENCES_PRICERUB", true).commit();
        // onWorkerThread builds the card away from the main thread, and the null toast shows that
        // loading raised no error.
        OldFullMonetActivity card = onWorkerThread(() -> Robolectric.buildActivity(OldFullMonetActivity.class,
                new Intent(ctx, OldFullMonetActivity.class).putExtra("an.osintsev.caesar.id_monet", 0)).setup().get());
        assertNull(ShadowToast.getLatestToast());

        card.findViewById(R.id.butsetfull).performClick();
        ShadowActivity.IntentForResult set = shadowOf(card).getNextStartedActivityForResult();
        shadowOf(card).receiveResult(set.intent, 12000, new Intent().putExtra("an.osintsev.caesar.setimage", 0));
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        // setimage 0 chooses the gallery, which uses ACTION_PICK rather than a document.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A media uri carries no file path, so the card leaves the stored address as it was.
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        idle();
        assertEquals("file:///photo.png", db("select myhttp from monets where _id=0"));
    }

    private TableActivity open(int position) {
        // The position extra picks the table, so position 0 opens table 0 and its first tab.
        Intent intent = new Intent(ctx, TableActivity.class).putExtra("an.osintsev.caesar.Table.position", position);
        TableActivity table = Robolectric.buildActivity(TableActivity.class, intent).setup().get();
        idle();
        return table;
    }

    /**
     * Matches column 0 of each body row, which holds the label. A missing label fails the test
     * with its name instead of a null pointer.
     */
    private static int rowIndex(TableActivity table, String label) {
        TableLayout body = table.findViewById(R.id.table_main);
        for (int i = 0; i < body.getChildCount(); i++)
            if (((TextView) ((TableRow) body.getChildAt(i)).getChildAt(0)).getText().toString().equals(label))
                return i;
        throw new AssertionError("no row " + label);
    }

    /** The cell of that row label and nominal column. */
    private static View cell(TableActivity table, String label, int column) {
        TableLayout body = table.findViewById(R.id.table_main);
        // Child 0 of a row is the label, so nominal column c sits at child c + 1.
        return ((TableRow) body.getChildAt(rowIndex(table, label))).getChildAt(1 + column);
    }

    private static int image(View cell) {
        // Cells that show images are ImageViews, and this gives the drawable resource they were
        // created from.
        return shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId();
    }
}
