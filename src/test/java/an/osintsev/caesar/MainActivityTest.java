/*
 * Starts MainActivity once without a catalogue and once with one. On the first start a location
 * chooser shows; accepting it builds the internal caesar.db, whose general table holds 15 rows,
 * and a 21-tile grid whose taps open Colection or FindActivity. On the second start, a file made
 * by the two-argument ExternalDbOpenHelper is found, no chooser shows, and
 * APP_PREFERENCES_BASE_PATH is 0. The internal file is deleted around each test, so neither test
 * sees the other's database.
 */
package an.osintsev.caesar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is a fixed internal path, the same one FullVersionTest deletes.
     */
    static final File INTERNAL_DB = new File("/data/data/an.osintsev.caesar/databases/caesar.db");

    /**
     * The same method runs before and after each test.
     */
    @Before
    @After
    public void deleteDatabase() {
        INTERNAL_DB.delete();
    }

    /** Runs the main looper until the grid has its adapter (create_base works on a background thread). */
    static GridView waitForGrid(MainActivity activity) throws InterruptedException {
        GridView grid = activity.findViewById(R.id.gvMain);
        // The grid is polled against a 60-second deadline, with 10 ms sleeps and a looper idle
        // each round.
        for (long end = System.currentTimeMillis() + 60000; grid.getAdapter() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the tile grid was not built", grid.getAdapter());
        return grid;
    }

    @Test
    public void firstStartCreatesTheCatalogueAndATileOpensItsScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("the database location chooser", chooser);
        // The positive button picks the location that leads to INTERNAL_DB, which is the file
        // opened below.
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GridView grid = waitForGrid(activity);

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(INTERNAL_DB.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select count(*) from general", null)) {
            c.moveToFirst();
            assertEquals(15, c.getInt(0));
        }
        // 15 rulers, search, tables, articles, shop, full version and day access
        assertEquals(21, grid.getAdapter().getCount());

        // Tile 1 starts Colection with id_general 1: tile positions 0..14 are ruler ids.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Colection.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("an.osintsev.caesar.id_general", -1));

        // Tile 15, right after the 15 rulers, starts FindActivity.
        grid.performItemClick(grid.getAdapter().getView(15, null, grid), 15, 15);
        assertEquals(FindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartFindsTheCatalogueWithoutTheChooser() throws Exception {
        // The file is made beforehand, so MainActivity finds it instead of asking.
        new ExternalDbOpenHelper(org.robolectric.RuntimeEnvironment.getApplication(), "caesar.db").updateDataBase();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForGrid(controller.get());
        // The chooser either never appeared or is not showing.
        assertTrue(ShadowAlertDialog.getLatestDialog() == null || !ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(0, controller.get().getSharedPreferences("mysettings", 0).getInt("APP_PREFERENCES_BASE_PATH", -1));
    }
}
