/*
 * Robolectric tests of the collection summary screen, which builds one table row per ruler plus a
 * total row from owned counts and prices in the shared catalogue. Each test recreates the
 * catalogue before it and deletes it afterwards, changes rows with exec, and then waits in
 * filled() for the table, whose rows appear only after pending work has run.
 */
package an.osintsev.caesar;

import static an.osintsev.caesar.Catalogue.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {
    private Context ctx;

    @Before
    public void createCatalogue() {
        ctx = RuntimeEnvironment.getApplication();
        // Deleting before creating drops any catalogue left by an earlier run, so every test
        // starts from the seeded data.
        Catalogue.delete();
        Catalogue.create();
    }

    @After
    public void deleteCatalogue() {
        Catalogue.delete();
    }

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    /** The screen's table once its rows are built. */
    private static TableLayout filled(MyCollection screen) throws InterruptedException {
        TableLayout table = screen.findViewById(R.id.table_main);
        // The loop runs at most 500 rounds of 10 ms, about 5 s, and stops as soon as any row
        // exists; if no row ever appears, the table is returned empty.
        for (int i = 0; i < 500 && table.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return table;
    }

    @Test
    public void showsTheCountsOfOwnedCoinsPerRulerAndMetal() throws Exception {
        // ruler 0: two of copper coin 0 (vf 4), one rare copper coin 9 (vf 40), one silver coin 10;
        // ruler 1: three of copper coin 24 (vf 6)
        exec("update monets set value=2 where _id=0");
        exec("update monets set value=1 where _id in (9, 10)");
        exec("update monets set value=3 where _id=24");
        // With this preference off, the silver coin 10 is left out: 2 + 1 = 3 coins of 2 kinds,
        // priced at 2 × 4 + 1 × 40 = 48.00, with coin 9 counted as rare.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("APP_PREFERENCES_SEREBRO", false).commit();

        MyCollection screen = Robolectric.buildActivity(MyCollection.class).setup().get();
        TableLayout table = filled(screen);
        // 15 rulers and the total row; columns: ruler, owned(distinct), catalogue, rare, medium, price
        assertEquals(16, table.getChildCount());
        assertEquals("Николай II", cell(table, 0, 0));
        assertEquals("3(2)", cell(table, 0, 1));
        assertEquals("1", cell(table, 0, 3));
        assertEquals("48.00", cell(table, 0, 5));
        assertEquals("3(1)", cell(table, 1, 1));
        // The total row sums both rulers: 3 + 3 = 6 coins of 3 kinds.
        assertEquals("6(3)", cell(table, 15, 1));

        shadowOf(screen).clickMenuItem(R.id.mCollection);
        assertEquals(AboutCollection.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHeldCoinWithoutACataloguePriceAddsNoPrice() throws Exception {
        exec("update monets set value=1, vf='' where _id=0");
        exec("update monets set value=1 where _id=24");
        TableLayout table = filled(Robolectric.buildActivity(MyCollection.class).setup().get());
        // An empty vf prices the held coin 0 at zero without an error toast, while ruler 1 still
        // gets 1 × 6.
        assertEquals("0.00", cell(table, 0, 5));
        assertEquals("6.00", cell(table, 1, 5));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aNonNumericOwnPriceShowsTheErrorAndOnlyTheTotalRow() throws Exception {
        exec("update monets set value=1, myprice='дорого' where _id=0");
        TableLayout table = filled(Robolectric.buildActivity(MyCollection.class).setup().get());
        // The own price is parsed as a number for a held coin; when parsing fails, no ruler rows
        // are built, only the total row remains, and a toast starting with the errordb text is
        // shown.
        assertEquals(1, table.getChildCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(ctx.getString(R.string.errordb)));
    }
}
