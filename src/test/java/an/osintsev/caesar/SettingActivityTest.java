/*
 * Robolectric tests that open settings from the main screen's drawer and check how each change
 * reaches the main grid, the coin list and the stored preferences. The catalogue is recreated
 * before each test and removed together with the app's own caesar.db afterwards. Screens that load
 * in the background are polled with waitFor. Results from settings are replayed to the main screen
 * by hand, because Robolectric only records the activities it is asked to start.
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
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Context ctx;

    @Before
    public void externalCatalogue() {
        ctx = RuntimeEnvironment.getApplication();
        // The @After method is also called here, so files left by an earlier run are removed
        // before the catalogue is created.
        deleteDatabases();
        Catalogue.create();
    }

    @After
    public void deleteDatabases() {
        new File("/data/data/an.osintsev.caesar/databases/caesar.db").delete();
        Catalogue.delete();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 × 10 ms, idling between checks, and asserts once more at the end so that
        // a timeout fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gvMain);
        // The grid's adapter is set only after pending work has run, so the test waits for it
        // before any tile is read.
        waitFor(() -> grid.getAdapter() != null);
        return main;
    }

    /** Opens settings from the drawer as the user does and returns the screen with its request. */
    private static SettingActivity openSettings(MainActivity main, ShadowActivity.IntentForResult[] request) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer item is selected as a tap would select it, and the request that settings were
        // started with must carry the code 11012.
        nav.getMenu().performIdentifierAction(R.id.set, 0);
        // The request goes out through the one-element array because the method already returns
        // the settings screen.
        request[0] = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11012, request[0].requestCode);
        return Robolectric.buildActivity(SettingActivity.class, request[0].intent).setup().get();
    }

    private static void clickPreference(SettingActivity settings, int keyId) {
        ListView list = settings.getListView();
        Adapter adapter = list.getAdapter();
        Object pref = settings.findPreference(settings.getString(keyId));
        // Items are matched by identity with the Preference object, so only a preference listed on
        // the screen can be clicked; any other key fails the test.
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) == pref) {
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no preference " + settings.getString(keyId));
    }

    private static void switchNik2AndReturn(MainActivity main) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        SettingActivity settings = openSettings(main, request);
        clickPreference(settings, R.string.APP_PREFERENCES_NIK2);
        settings.finish();
        // The result is canceled, yet the grid still changes, so the main screen reloads its tiles
        // whenever settings return.
        shadowOf(main).receiveResult(request[0].intent, Activity.RESULT_CANCELED, null);
    }

    private static int firstTileImage(GridView grid) {
        // The drawable's resource id on a fresh view at position 0 shows which ruler comes first.
        ImageView icon = grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void chooseLanguage(MainActivity main, String value) {
        SettingActivity settings = openSettings(main, new ShadowActivity.IntentForResult[1]);
        ((ListPreference) settings.findPreference(settings.getString(R.string.APP_PREFERENCES_TYPELANG))).setValue(value);
        assertTrue(settings.isFinishing());
    }

    /** The title, the drawer's settings item, whether it offers the sign-in, and the number of tiles. */
    private static String mainScreen(MainActivity main) {
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The parts are joined with | so that a whole screen is compared in one assertion.
        return main.getTitle() + "|" + drawer.findItem(R.id.set).getTitle() + "|" + drawer.findItem(R.id.autorisation).isVisible()
                + "|" + ((GridView) main.findViewById(R.id.gvMain)).getAdapter().getCount();
    }

    @Test
    public void englishChosenInSettingsShowsTheAppInEnglishFromTheNextStartAndRussianBringsItBack() throws Exception {
        // The value 1 selects English; it applies from the next start, so a second main screen is
        // built.
        chooseLanguage(startMain(), "1");
        MainActivity main = startMain();
        // articles and shops tiles and the sign-in item hidden
        assertEquals("Coins of Russia|Settings|false|19", mainScreen(main));
        SettingActivity settings = openSettings(main, new ShadowActivity.IntentForResult[1]);
        Preference language = settings.findPreference(settings.getString(R.string.APP_PREFERENCES_TYPELANG));
        assertEquals("Language: English", language.getTitle() + ": " + language.getSummary());
        // The coin list follows the language as well, so the price label is in English.
        assertEquals("Price: 3.00$", text(row(coinList(), "1896"), R.id.price));

        chooseLanguage(main, "0");
        // The value 0 brings back Russian, with the sign-in item visible and 21 tiles.
        assertEquals("Монеты России|Настройки|true|21", mainScreen(startMain()));
    }

    @Test
    public void tileSwitchedOffInSettingsLeavesTheGridAndComesBack() throws Exception {
        MainActivity main = startMain();
        GridView grid = main.findViewById(R.id.gvMain);
        assertEquals(21, grid.getAdapter().getCount());
        assertEquals(R.drawable.nic2, firstTileImage(grid));

        // Switching off the first ruler removes its tile: 21 becomes 20, and the alex3 image moves
        // to the first tile.
        switchNik2AndReturn(main);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("APP_PREFERENCES_NIK2", true));
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(R.drawable.alex3, firstTileImage(grid));

        // A second switch puts the tile back in first place.
        switchNik2AndReturn(main);
        assertEquals(21, grid.getAdapter().getCount());
        assertEquals(R.drawable.nic2, firstTileImage(grid));
    }

    @Test
    public void rateEditedFromSettingsIsStoredAndANonNumberIsRefused() throws Exception {
        // Settings are built without the main screen because only the preference click is under
        // test here.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickPreference(settings, R.string.APP_PREFERENCES_PRICEVALUE);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(ValueEdit.class.getName(), started.getComponent().getClassName());

        ValueEdit edit = Robolectric.buildActivity(ValueEdit.class, started).setup().get();
        assertEquals("Курс доллара", edit.getActionBar().getTitle().toString());
        TextView field = edit.findViewById(R.id.e_edite);
        assertEquals("90", field.getText().toString());
        // A comma as the decimal mark is refused: the screen stays open and shows the
        // msg_editeprice toast followed by a space and a dot.
        field.setText("92,5");
        edit.findViewById(R.id.edite_ok).performClick();
        assertFalse(edit.isFinishing());
        assertEquals(ctx.getString(R.string.msg_editeprice) + " .", ShadowToast.getTextOfLatestToast());
        field.setText("92.5");
        edit.findViewById(R.id.edite_ok).performClick();
        assertTrue(edit.isFinishing());
        // The rate is kept in the mysettings file under a key with a doubled prefix, not in the
        // default preferences used by the other settings.
        assertEquals("92.5", ctx.getSharedPreferences("mysettings", 0)
                .getString("APP_PREFERENCES_APP_PREFERENCES_PRICERUBVALUE", null));

        // Reopening with the same intent reads back the stored 92.5.
        ValueEdit again = Robolectric.buildActivity(ValueEdit.class, started).setup().get();
        assertEquals("92.5", ((TextView) again.findViewById(R.id.e_edite)).getText().toString());

        // the coin list in roubles: coin 0 (vf 4) at the stored rate
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("APP_PREFERENCES_PRICERUB", true).commit();
        // Coin 0 has a vf of 4, and 4 × 92.5 = 370.
        assertTrue(firstCoinPrice().endsWith(" 370"));
    }

    /** The price shown in the coin list of section 0 for its first coin (1894). */
    private String firstCoinPrice() {
        // AsyncTasks then run on the calling thread, so the list's prices are computed before the
        // row is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return text(row(coinList(), "1894"), R.id.price);
    }

    @Test
    public void priceUpdateOfferedByTheMainScreenRewritesTheSeededPrices() throws Exception {
        // A stored priceupdate of 1 makes the main screen offer the update dialog on start.
        ctx.getSharedPreferences("mysettings", 0).edit().putInt("priceupdate", 1).commit();
        MainActivity main = startMain();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(offer);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdatePriceActivity.class.getName(), started.getComponent().getClassName());

        UpdatePriceActivity update = Robolectric.buildActivity(UpdatePriceActivity.class, started).setup().get();
        // The test polls until the update screen finishes itself, after which priceupdate reads 2.
        waitFor(update::isFinishing);
        assertEquals(2, ctx.getSharedPreferences("mysettings", 0).getInt("priceupdate", -1));
        // try-with-resources closes the cursor and then the database, even when an assertion
        // fails.
        try (SQLiteDatabase d = open(); Cursor c = d.rawQuery("select _id, vf, xf from monets where _id in (0, 3, 23, 168) order by _id", null)) {
            // Each seeded value ends at 1.25 times its seed: 4 becomes 5, 2500 becomes 3125, and
            // an unpriced 0/0 stays 0.
            String got = "";
            while (c.moveToNext())
                got += c.getInt(0) + ":" + c.getString(1) + "/" + c.getString(2) + " ";
            // seeded 4/12, 2/6, 0/0 (no price) and 2500/4500
            assertEquals("0:5/15 3:2.5/7.5 23:0/0 168:3125/5625 ", got);
        }
        // The first coin's list price now shows the updated vf: 4 × 1.25 = 5.00$.
        assertTrue(firstCoinPrice().endsWith(" 5.00$"));
    }
}
