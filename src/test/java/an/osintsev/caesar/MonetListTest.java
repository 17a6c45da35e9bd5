/*
 * Robolectric tests that walk from the ruler grid to a ruler's sections and into the coin list of
 * section 0, then open each per-coin editor from a row. Each test checks both the stored column in
 * the monets table and the redrawn row. Every edit follows one order: tap an icon in a row, take
 * the intent the list started for a result, build that editor from it, act on it, and hand its
 * result back through back(), which needs the editor to be finishing. The static helpers imported
 * from Catalogue (exec, db, coinList, row, text, idle) read and change the catalogue data that all
 * screens share.
 */
package an.osintsev.caesar;

import static an.osintsev.caesar.Catalogue.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.parse.ParseCloud;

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

import java.util.HashMap;
import java.util.Map;

import jxl.Sheet;

/** A ruler's sections, the coin list of section 0 (coins 0..4, years 1894..1898) and its edits. */
@RunWith(RobolectricTestRunner.class)
public class MonetListTest {
    /**
     * Application context used for the default preferences and for string resources that are
     * compared with toasts and dialog messages.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Rule public final TestRule catalogue = Catalogue.forEachTest();

    @Test
    public void aTileOpensItsSectionsAndASectionItsCoins() {
        // The first tile opens the ruler whose title is checked below; idle() lets the main
        // screen's pending work run before the grid is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        GridView grid = main.findViewById(R.id.gvMain);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The section screen is built from the intent the main screen recorded as started, because
        // Robolectric only records a started activity and each screen has to be built by hand.
        Colection colection = Robolectric.buildActivity(Colection.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = colection.findViewById(R.id.gvMain);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Николай II", colection.getTitle().toString());
        // No coin of section 0 is owned yet, so the count reads 0 of its 5 coins.
        assertEquals("0 / 5", text(itemView(list, 0), R.id.textValue));

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(colection).getNextStartedActivityForResult().intent;
        assertEquals(MonetActivityNew.class.getName(), intent.getComponent().getClassName());
        MonetActivityNew monet = Robolectric.buildActivity(MonetActivityNew.class, intent).setup().get();
        idle();
        assertEquals("Медные монеты 1894–1898", monet.getTitle().toString());
        assertEquals("1/4 копейки", text(row(monet, "1894"), R.id.namemonet));
        // A tap on the count of a coin held 0 times stores 1 at once without opening the count
        // editor; countEdit shows the same tap opening AddMonetActivity once the count is 1.
        row(monet, "1894").findViewById(R.id.nmonet).performClick();
        idle();
        assertEquals("1", db("select value from monets where _id=0"));
        assertEquals("1", text(row(monet, "1894"), R.id.nmonet));

        // The section screen learns of the change only through its result, so the coin list is
        // finished and its result is replayed to it; its first row then reads 1 of 5.
        monet.finish();
        shadowOf(colection).receiveResult(intent, shadowOf(monet).getResultCode(), shadowOf(monet).getResultIntent());
        idle();
        assertEquals("1 / 5", text(itemView(list, 0), R.id.textValue));
    }

    @Test
    public void countEdit() {
        // A count of 1 is set first so that the tap opens the editor instead of storing 1
        // directly.
        exec("update monets set value=1 where _id=1");
        MonetActivityNew monet = coinList();
        row(monet, "1895").findViewById(R.id.nmonet).performClick();
        ShadowActivity.IntentForResult next = shadowOf(monet).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(AddMonetActivity.class, next.intent).setup().get();
        // One press of the right button raises the count from 1 to 2, and ok finishes the editor
        // with that count.
        edit.findViewById(R.id.right).performClick();
        edit.findViewById(R.id.addm_ok).performClick();
        back(monet, next, edit);
        assertEquals("2", db("select value from monets where _id=1"));
        assertEquals("2", text(row(monet, "1895"), R.id.nmonet));
    }

    @Test
    public void qualityEdit() {
        // Without dayAccess the quality icon shows the full-version dialog instead, as the last
        // test checks.
        dayAccess();
        exec("update monets set value=1 where _id=2");
        MonetActivityNew monet = coinList();
        row(monet, "1896").findViewById(R.id.iconQuality).performClick();
        ShadowActivity.IntentForResult next = shadowOf(monet).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(AddQualityActivity.class, next.intent).setup().get();
        ListView list = edit.findViewById(R.id.gvMain);
        // The editor lists 8 qualities, and the tap on position 5 is stored as quality 5, the same
        // number as the list position.
        assertEquals(8, list.getAdapter().getCount());
        shadowOf(list).performItemClick(5);
        back(monet, next, edit);
        assertEquals("5", db("select quality from monets where _id=2"));
        // quality XF prices the coin at xf: 9 dollars
        assertEquals("Цена: 9.00$", text(row(monet, "1896"), R.id.price));
    }

    @Test
    public void commentEdit() {
        dayAccess();
        MonetActivityNew monet = coinList();
        row(monet, "1894").findViewById(R.id.comment).performClick();
        ShadowActivity.IntentForResult next = shadowOf(monet).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(AddCommentActivity.class, next.intent).setup().get();
        ((EditText) edit.findViewById(R.id.e_comment)).setText("куплена\nв 2020");
        edit.findViewById(R.id.com_ok).performClick();
        back(monet, next, edit);
        // The newline typed into the comment is stored as the marker (%*), and the row's icon
        // switches to the notepad drawable once a comment exists.
        assertEquals("куплена(%*)в 2020", db("select coment from monets where _id=0"));
        View icon = row(monet, "1894").findViewById(R.id.comment);
        assertEquals(R.drawable.notepad, shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ownPriceEdit() {
        // Own-price editing is allowed only by this preference; the pencil icon then opens
        // EditePrice with the coin's current price, 2.0 for coin 3.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("APP_PREFERENCES_PRICEEDITE", true).commit();
        MonetActivityNew monet = coinList();
        row(monet, "1897").findViewById(R.id.iconPensil).performClick();
        ShadowActivity.IntentForResult next = shadowOf(monet).getNextStartedActivityForResult();
        assertEquals("2.0", next.intent.getStringExtra("an.osintsev.caesar.edite"));
        Activity edit = Robolectric.buildActivity(EditePrice.class, next.intent).setup().get();
        EditText price = edit.findViewById(R.id.e_edite);
        // A non-number is refused: ok leaves the editor open and shows the msg_editeprice toast,
        // so back() is reached only after the valid 12.5.
        price.setText("abc");
        edit.findViewById(R.id.edite_ok).performClick();
        assertFalse(edit.isFinishing());
        assertEquals(ctx.getString(R.string.msg_editeprice), ShadowToast.getTextOfLatestToast());
        price.setText("12.5");
        edit.findViewById(R.id.edite_ok).performClick();
        back(monet, next, edit);
        assertEquals("12.5", db("select myprice from monets where _id=3"));
        // The own price replaces the catalogue price in the row and is shown as typed, without the
        // dollar suffix.
        assertEquals("Цена: 12.5", text(row(monet, "1897"), R.id.price));
    }

    @Test
    public void seriesListEdit() {
        dayAccess();
        MonetActivityNew monet = coinList();
        row(monet, "1898").findViewById(R.id.listcoins).performClick();
        ShadowActivity.IntentForResult next = shadowOf(monet).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(AddSeriaActivity.class, next.intent).setup().get();
        // Two entries are added through the same dialog, and the first comment holds a newline so
        // that its encoding is checked.
        for (String remark : new String[]{"с аукциона\nлот 5", "обмен"}) {
            edit.findViewById(R.id.b_edite).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.dateseria)).setText("1.2.2020");
            ((EditText) dialog.findViewById(R.id.priceseria)).setText("100");
            ((EditText) dialog.findViewById(R.id.comentseria)).setText(remark);
            // The positive button adds the entry to the editor's list, and idle() lets posted work
            // run before the next dialog is opened.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        edit.findViewById(R.id.b_ok).performClick();
        back(monet, next, edit);
        String list = db("select myxf from monets where _id=4");
        // Expected layout: the fields of one entry are joined by (%|), entries are joined by (%#),
        // and a newline inside a comment becomes (%*).
        assertEquals("1.2.2020(%|)100(%|)с аукциона(%*)лот 5(%#)1.2.2020(%|)100(%|)обмен", list);
        View icon = row(monet, "1898").findViewById(R.id.listcoins);
        assertEquals(R.drawable.list, shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId());

        // the stored list comes back into the screen as two entries
        Activity again = Robolectric.buildActivity(AddSeriaActivity.class, new Intent(ctx, AddSeriaActivity.class)
                .putExtra("an.osintsev.caesar.list", list)).setup().get();
        ListView entries = again.findViewById(R.id.list_seria);
        // Parsing the stored text gives back both entries, and the first comment gets its newline
        // back.
        assertEquals(2, entries.getAdapter().getCount());
        assertEquals("с аукциона\nлот 5", text(itemView(entries, 0), R.id.coment_seria));
    }

    @Test
    public void filterByCount() {
        // Only coin 2 has a count, 3, so it alone passes the filter chosen below.
        exec("update monets set value=3 where _id=2");
        MonetActivityNew monet = coinList();
        shadowOf(monet).clickMenuItem(R.id.mcount);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 2 and confirming stores the string 2 under APP_PREFERENCES_TYPESELECTMONEY
        // and reloads the list.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(ctx).getString("APP_PREFERENCES_TYPESELECTMONEY", ""));
        // one coin row and the ad row after it
        assertEquals(2, layout(monet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("1896", text(row(monet, "1896"), R.id.myear));
    }

    @Test
    public void excelExport() throws Exception {
        dayAccess();
        // Coin 1 gets count 2, quality 4 and a comment; quality 4 is exported as VF.
        exec("update monets set value=2, quality=4, coment='обмен' where _id=1");
        MonetActivityNew monet = coinList();
        shadowOf(monet).clickMenuItem(R.id.mexcel);
        Sheet sheet = savedSheet(monet, "list.xls");
        assertEquals("Список сохранён в Excel", ShadowToast.getTextOfLatestToast());
        // One header row plus one row per coin of the section gives 1 + 5 = 6 rows, so the coin of
        // 1895, the second coin, lands in row 2.
        assertEquals(6, sheet.getRows());
        assertEquals("Монета", sheet.getCell(0, 0).getContents());
        String[] row = new String[7];
        for (int c = 0; c < 7; c++)
            row[c] = sheet.getCell(c, 2).getContents();
        // Seven columns in order: name, a column that reads СПБ here, year, quality, count, dollar
        // price and comment.
        assertEquals("1/4 копейки|СПБ|1895|VF|2|3.00$|обмен", String.join("|", row));
    }

    @Test
    public void exchangePublishesTheListForTheSignedInUser() {
        exec("update monets set value=2, coment='Обмен' where _id=1");
        exec("update monets set vf='' where _id=3"); // no catalogue price: sent unpriced
        // Publishing needs this preference and a signed-in user, and signIn() provides the user
        // before the list is opened.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("APP_PREFERENCES_AUTOEXCHANGE", true).commit();
        signIn();
        MonetActivityNew monet = coinList();
        shadowOf(monet).clickMenuItem(R.id.mexchange);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Монеты выставлены на биржу", ShadowToast.getTextOfLatestToast());
        final Map<String, Object> counts = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        params.put("idMonet", 500001);
        // The callback fills counts only when idle() runs the background call, so the map is read
        // after that; coin id 500001 then has one holder and no wants.
        ParseCloud.callFunctionInBackground("GetCountWantHaveBuy", params, (HashMap<String, Object> r, com.parse.ParseException e) -> counts.putAll(r));
        idle();
        assertEquals(1, counts.get("have"));
        assertEquals(0, counts.get("want"));
    }

    @Test
    public void signInOnTheDrawerScreenOffersTheExchangeAndSignOutWithdrawsIt() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("APP_PREFERENCES_AUTOEXCHANGE", true).commit();
        // signIn returns the drawer screen so that the same screen can sign out later.
        GoogleSignInActivity screen = signIn();
        // A fresh coin list is built each time because its menu reflects the sign-in state at the
        // moment it is created.
        assertTrue(exchangeItem(coinList()).isVisible());

        screen.findViewById(R.id.sign_out_button).performClick();
        assertFalse(exchangeItem(coinList()).isVisible());
    }

    private static android.view.MenuItem exchangeItem(MonetActivityNew monet) {
        // A bare MenuBuilder lets the test fill the list's own menu and read the item's visibility
        // without an action bar.
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(monet);
        monet.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.mexchange);
    }

    @Test
    public void lockedActionOffersTheFullVersionAndTheDay() throws InterruptedException {
        // No dayAccess here, so the quality icon of the owned coin 0 is locked.
        exec("update monets set value=1 where _id=0");
        MonetActivityNew monet = coinList();
        row(monet, "1894").findViewById(R.id.iconQuality).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.msg_fullver), shadowOf(dialog).getMessage().toString());
        // The neutral button leads to FullVersion, which is started for a result.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(FullVersion.class.getName(), shadowOf(monet).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Thread.sleep(600); // the list takes one tap per 500 ms
        row(monet, "1894").findViewById(R.id.iconQuality).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult next = shadowOf(monet).getNextStartedActivityForResult();
        AdsShow ads = watchAds(next.intent);
        shadowOf(monet).receiveResult(next.intent, shadowOf(ads).getResultCode(), null);
        idle();
        // The test pauses again after the replayed result so that the third tap is not dropped;
        // with the day unlocked, the tap now opens AddQualityActivity directly.
        Thread.sleep(600);
        row(monet, "1894").findViewById(R.id.iconQuality).performClick();
        assertEquals(AddQualityActivity.class.getName(), shadowOf(monet).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** Hands the edit screen's result back to the list. */
    private void back(Activity list, ShadowActivity.IntentForResult request, Activity edit) {
        // The editor's shadow holds a result only after the editor has called finish; idle()
        // afterwards lets the list reload its rows.
        assertTrue(edit.isFinishing());
        shadowOf(list).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    /**
     * A null convertView makes the adapter build a new row from its current data on every call.
     */
    private static View itemView(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }
}
