/*
 * Gathers the steps the Robolectric tests share: building the external caesar.db and choosing it
 * through the mysettings preferences, reading and writing that file with plain SQLite, running the
 * main looper, and driving screens through sign-in, test-delivered ads, the coin list and the
 * Excel save flow. forEachTest ties creation and deletion of the catalogue to each test.
 * Afterwards it also turns ads off, signs the Firebase user out and resets ParseCloud, so one
 * test's state never reaches the next. open, exec and db need create to have run first, because
 * the file is opened without a create flag.
 */
package an.osintsev.caesar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseCloud;
import com.yandex.mobile.ads.common.TestAds;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

/** The tests' shared steps: the external catalogue, its coin list, the main looper and day access. */
final class Catalogue {
    private Catalogue() {
    }

    /** Creates the external catalogue and chooses it (APP_PREFERENCES_BASE_PATH 1), so no chooser shows. */
    static void create() {
        Context ctx = RuntimeEnvironment.getApplication();
        // External storage is marked mounted before the helper builds the file under
        // getExternalFilesDir(null), so code that checks the state sees external storage as
        // usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // commit writes synchronously, so any screen started right after reads base path 1 and
        // skips the location chooser that MainActivityTest meets on a first start.
        ctx.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putInt("APP_PREFERENCES_BASE_PATH", 1).commit();
        new ExternalDbOpenHelper(ctx, "caesar.db", 0).updateDataBase();
    }

    /** Per test: AsyncTasks run at once and the catalogue is created; after it, deleted, and ads, user and cloud reset. */
    static TestRule forEachTest() {
        return new ExternalResource() {
            @Override
            protected void before() {
                // AsyncTasks run synchronously on the calling thread, so a screen's background
                // work has finished when setup or the click that started it returns.
                ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
                create();
            }

            @Override
            protected void after() {
                // Each step undoes something a test may have turned on: the file from before, ads
                // from watchAds, the user from signIn and cloud data from the list and offer
                // screens.
                delete();
                TestAds.deliverAds(false);
                FirebaseAuth.getInstance().signOut();
                ParseCloud.reset();
            }
        };
    }

    /** Deletes the external catalogue. */
    static void delete() {
        // delete only returns false when the file is absent, and the result is ignored, so a
        // second call is harmless.
        new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "caesar.db").delete();
    }

    /** Opens the external catalogue for reading and writing. */
    static SQLiteDatabase open() {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "caesar.db");
        // OPEN_READWRITE without CREATE_IF_NECESSARY makes this throw when create has not run. The
        // caller owns the returned database and must close it.
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** Runs one statement on the external catalogue. */
    static void exec(String sql) {
        // A connection is opened and closed per statement, so no connection stays open between a
        // test's writes and the app's own reads.
        SQLiteDatabase db = open();
        db.execSQL(sql);
        db.close();
    }

    /** The first column of the query's first row, as a String. */
    static String db(String sql) {
        SQLiteDatabase db = open();
        Cursor c = db.rawQuery(sql, null);
        // The moveToFirst result is not checked, so a query with no rows makes getString throw.
        // For example, db("select myhttp from monets where _id=1") returns the stored path, or ""
        // once it is cleared.
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        db.close();
        return value;
    }

    /** Runs the main looper's due tasks. */
    static void idle() {
        // Only tasks already due run; anything posted with a later time stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that start builds, its AsyncTasks held back and then run on a worker thread, as on a device. */
    static <T extends Activity> T onWorkerThread(java.util.function.Supplier<T> start) throws InterruptedException {
        java.util.List<Runnable> tasks = new java.util.ArrayList<>();
        // Tasks are collected instead of run, so the screen's setup returns with its background
        // work still pending.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        T screen = start.get();
        // The immediate executor comes back before the workers start, so any AsyncTask that a
        // collected task starts runs at once on that worker.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each task gets its own thread and is joined before the next one starts. The tasks
        // therefore run one after another off the main thread, and what they post to the main
        // looper waits for idle below.
        for (Runnable task : tasks) {
            Thread worker = new Thread(task);
            worker.start();
            worker.join();
        }
        idle();
        return screen;
    }

    /** The text of the view's TextView with that id. */
    static String text(View view, int id) {
        // This throws if the id is absent (NullPointerException) or if it is not a TextView
        // (ClassCastException).
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Signs in as the drawer's sign-in screen does, through the sign-in stand-in's local account; returns the screen. */
    static GoogleSignInActivity signIn() {
        GoogleSignInActivity screen = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        // The click starts the account screen for a result. Its intent builds SignInActivity, and
        // that screen's result intent is handed back as RESULT_OK. Idle then lets the sign-in
        // complete on the main looper.
        screen.findViewById(R.id.sign_in_button).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity account = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(account).getResultIntent());
        idle();
        return screen;
    }

    /** A day's access, as AdsShow gives it after a test-delivered rewarded video and interstitial. */
    static void dayAccess() {
        watchAds(new Intent(RuntimeEnvironment.getApplication(), AdsShow.class));
    }

    /** AdsShow started with that intent, finished by both test-delivered ads. */
    static AdsShow watchAds(Intent intent) {
        // Ads are delivered only for the length of this call and are switched off at the end, so
        // later screens in the same test load none.
        TestAds.deliverAds(true);
        AdsShow ads = Robolectric.buildActivity(AdsShow.class, intent).setup().get();
        idle();
        // The video has to come first: FullVersionTest shows that the screen is still open after
        // it and finishes only after the table ad.
        ads.findViewById(R.id.video).performClick();
        idle();
        ads.findViewById(R.id.table).performClick();
        idle();
        assertTrue(ads.isFinishing());
        TestAds.deliverAds(false);
        return ads;
    }

    /** Section 0 of ruler 0 (coins 0..4, years 1894..1898), as Colection starts it. */
    static MonetActivityNew coinList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonetActivityNew.class)
                .putExtra("an.osintsev.caesar.id_general", 0).putExtra("an.osintsev.caesar.id_subgeneral", 0);
        MonetActivityNew monet = Robolectric.buildActivity(MonetActivityNew.class, intent).setup().get();
        idle();
        return monet;
    }

    /** Lays the list out on a tall screen, so that all its rows are shown. */
    static RecyclerView layout(RecyclerView view) {
        // An exact height of 8000 px lets the RecyclerView bind all five coin rows instead of only
        // those that fit a phone screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
        return view;
    }

    /** The shown coin row of that year. */
    static View row(Activity monet, String year) {
        RecyclerView view = layout(monet.findViewById(R.id.recyclerView));
        // Rows are matched by the text of myear, and children without that view are skipped. The
        // first match wins; with no match the error names the year, e.g. "no row 1899".
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView t = view.getChildAt(i).findViewById(R.id.myear);
            if (t != null && t.getText().toString().equals(year))
                return view.getChildAt(i);
        }
        throw new AssertionError("no row " + year);
    }

    /** Answers the screen's Excel save request with a document of that name and reads the sheet written to it. */
    static Sheet savedSheet(Activity screen, String name) throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        // The screen must have asked for a new document, otherwise there is nothing to answer.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, next.intent.getAction());
        // The name follows the encoded colon in primary%3A, so "coins.xls" becomes document
        // primary:coins.xls.
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A" + name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Both streams are registered for the same uri, so the screen can open it for reading and
        // writing. Every byte it writes lands in out.
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(new byte[0]));
        shadowOf(resolver).registerOutputStream(uri, out);
        shadowOf(screen).receiveResult(next.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // out is read straight after the result, with no looper idle, so the screen must write the
        // workbook inside the result callback. Sheet 0 is parsed by jxl.
        return Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet(0);
    }
}
