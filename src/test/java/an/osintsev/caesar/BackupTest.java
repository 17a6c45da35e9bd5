/*
 * Robolectric tests of catalogue backup and restore. They cover a local file through the document
 * pickers, a Drive upload to a local server whose root URL is set in the caesar.drive.url
 * property, and the error and cancel paths. Each test starts from a catalogue made by
 * Catalogue.create with the change flag set, edits user columns by SQL through Catalogue's exec,
 * runs a save or a load, and then checks the backup lines or the restored row. Background work is
 * awaited by polling, with the main looper idled between polls.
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.auth.api.signin.SignInActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localdrive.LocalDrive;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * These are the six values a backup line holds per coin, in line order. A line such as
     * "2#;#3#;#...#;#" therefore matches a row "2|3|...".
     */
    static final String USER_COLUMNS = "select value,quality,coment,myprice,myvf,myxf from monets where _id=?";
    Context ctx;

    @Before
    public void createCatalogue() {
        ctx = RuntimeEnvironment.getApplication();
        // The database is deleted first, so one left behind by an earlier failed test cannot carry
        // over. The flag is set to true so that a save can be seen clearing it.
        deleteDatabases();
        ctx.getSharedPreferences("mysettings", 0).edit().putBoolean("APP_PREFERENCES_CHANGEDATA", true).commit();
        Catalogue.create();
    }

    @After
    public void deleteDatabases() {
        new File("/data/data/an.osintsev.caesar/databases/caesar.db").delete();
        Catalogue.delete();
    }

    /** The user's columns of one coin, joined by '|'. */
    String row(int id) {
        // The database and cursor are closed by try-with-resources. An id with no row leaves the
        // cursor before its first row, and getString then throws.
        try (SQLiteDatabase d = open(); Cursor c = d.rawQuery(USER_COLUMNS, new String[]{Integer.toString(id)})) {
            c.moveToFirst();
            return c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5);
        }
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s in all), idling the main looper each round
     * so that callbacks posted by background work run. It fails with the text in what if done is
     * still false.
     */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Taps OK on the latest dialog, then idles so that what the click starts, such as the document
     * picker, exists before the test looks for it.
     */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void localSaveThenRestoreBringsBackTheUserColumns() throws Exception {
        // The comment of coin 7 contains (%*), the form in which line breaks are stored, to check
        // that it survives both directions.
        exec("update monets set value=2, quality=3, coment='с гуртом(%*)вторая строка', myprice='150', myvf='1', myxf='обмен' where _id=7");
        ViewSaveLoadActivity chooser = Robolectric.buildActivity(ViewSaveLoadActivity.class).setup().get();
        chooser.findViewById(R.id.b_sd).performClick();
        Activity screen = Robolectric.buildActivity(SaveLoadActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.butSave).performClick();
        Intent create = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // The file takes the EXTRA_TITLE the screen proposes and lives in the cache dir; returning
        // its file Uri plays the user's choice.
        File file = new File(ctx.getCacheDir(), create.getStringExtra(Intent.EXTRA_TITLE));
        shadowOf(screen).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor("the save clears the change flag", () -> !ctx.getSharedPreferences("mysettings", 0).getBoolean("APP_PREFERENCES_CHANGEDATA", true));
        // A successful save also stores a positive notification time.
        assertTrue(ctx.getSharedPreferences("mysettings", 0).getLong("APP_PREFERENCES_NOTOFICATION_TIME", 0) > 0);
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(169, lines.size());
        assertEquals("2#;#3#;#с гуртом(%*)вторая строка#;#150#;#1#;#обмен#;#", lines.get(7));

        // Row 7 is cleared so the checked values can only come from the restore.
        exec("update monets set value=0, quality=0, coment='', myprice='', myvf='', myxf='' where _id=7");
        screen.findViewById(R.id.butLoad).performClick();
        // The load asks for confirmation before the picker opens.
        confirm();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor("the restore finishes", () -> ctx.getString(R.string.msg_load).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2|3|с гуртом(%*)вторая строка|150|1|обмен", row(7));
    }

    @Test
    public void malformedLineIsRestoredAsTheCodeParsesIt() throws Exception {
        exec("update monets set value=4, quality=1, myprice='99', myvf='2', myxf='список' where _id=0");
        File file = new File(ctx.getCacheDir(), "caesar_bad.bup");
        // A single CRLF-ended line with a non-numeric first field and only three fields. Row 0
        // starts with other values, so overwriting shows.
        Files.write(file.toPath(), "x#;#2#;#без цены\r\n".getBytes(StandardCharsets.UTF_8));
        Activity screen = Robolectric.buildActivity(SaveLoadActivity.class).setup().get();
        screen.findViewById(R.id.butLoad).performClick();
        confirm();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        waitFor("the restore finishes", () -> ctx.getString(R.string.msg_load).equals(ShadowToast.getTextOfLatestToast()));
        // unparsable count -> 0, fields missing from the short line -> BackupMonet's defaults
        assertEquals("0|2|без цены||0|", row(0));
    }

    /** SaveDrive opened from the chooser, with the sign-in stand-in's answer handed back. */
    SaveDrive openDrive(boolean signIn) {
        ViewSaveLoadActivity chooser = Robolectric.buildActivity(ViewSaveLoadActivity.class).setup().get();
        chooser.findViewById(R.id.b_cloud).performClick();
        SaveDrive drive = Robolectric.buildActivity(SaveDrive.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        // SaveDrive asks for an account as soon as it is set up. With signIn, the sign-in screen
        // is built from that request and its result code and data are passed back; otherwise
        // RESULT_CANCELED is returned with no data.
        Intent request = shadowOf(drive).getNextStartedActivityForResult().intent;
        if (signIn) {
            Activity account = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
            shadowOf(drive).receiveResult(request, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        } else {
            shadowOf(drive).receiveResult(request, Activity.RESULT_CANCELED, null);
        }
        idle();
        return drive;
    }

    static byte[] get(String url) throws Exception {
        // A plain GET whose whole body is returned; an error status makes getInputStream throw and
        // fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Authorization", "Bearer test");
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void driveSaveReachesTheReplacementAndALoadRestoresIt() throws Exception {
        // Port 0 lets the server choose a free port. The property is set before the screen opens
        // and cleared in finally, so other tests see no server URL.
        LocalDrive server = LocalDrive.start(0);
        System.setProperty("caesar.drive.url", server.rootUrl());
        try {
            exec("update monets set value=1, quality=4, coment='куплена', myprice='300', myvf='2', myxf='дубль' where _id=12");
            SaveDrive drive = openDrive(true);
            drive.findViewById(R.id.butSaveDrop).performClick();
            waitFor("the upload is confirmed", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ctx.getString(R.string.msg_save2).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            String list = new String(get(server.rootUrl() + "drive/v3/files"), StandardCharsets.UTF_8);
            // The listing must hold a caesar_n_n_n.bup file with mime type caesar/bup; its id is
            // then used to fetch the content with alt=media.
            Matcher stored = Pattern.compile("\"id\":\"(\\w+)\",\"name\":\"caesar_\\d+_\\d+_\\d+\\.bup\",\"mimeType\":\"caesar/bup\"").matcher(list);
            assertTrue(list, stored.find());
            String backup = new String(get(server.rootUrl() + "drive/v3/files/" + stored.group(1) + "?alt=media"), StandardCharsets.UTF_8);
            // The lines are split on CRLF, the ending the saver writes, so index 12 is coin 12.
            String[] lines = backup.split("\r\n");
            assertEquals(169, lines.length);
            assertEquals("1#;#4#;#куплена#;#300#;#2#;#дубль#;#", lines[12]);
            // The Drive save clears the change flag as the local save does.
            assertFalse(ctx.getSharedPreferences("mysettings", 0).getBoolean("APP_PREFERENCES_CHANGEDATA", true));

            exec("update monets set value=0, quality=0, coment='', myprice='', myvf='', myxf='' where _id=12");
            drive.findViewById(R.id.butLoadDrop).performClick();
            confirm();
            // Loading from this screen also goes through the document picker, filtered to
            // caesar/bup.
            Intent picker = shadowOf(drive).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
            assertEquals("caesar/bup", picker.getType());
            // the user picks the Drive file: its bytes as the replacement serves them
            File picked = new File(ctx.getCacheDir(), "caesar_drive.bup");
            Files.write(picked.toPath(), backup.getBytes(StandardCharsets.UTF_8));
            shadowOf(drive).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            waitFor("the load finishes", () -> ctx.getString(R.string.msg_load).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("1|4|куплена|300|2|дубль", row(12));
        } finally {
            System.clearProperty("caesar.drive.url");
            server.stop();
        }
    }

    @Test
    public void aCommentWithALineBreakKeepsItsRecordOnOneLineOfADriveBackup() throws Exception {
        LocalDrive server = LocalDrive.start(0);
        System.setProperty("caesar.drive.url", server.rootUrl());
        try {
            // char(10) puts a real newline into the comment, which the upload must not let split
            // the record.
            exec("update monets set value=1, coment='первая' || char(10) || 'вторая' where _id=7");
            openDrive(true).findViewById(R.id.butSaveDrop).performClick();
            waitFor("the upload is confirmed", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ctx.getString(R.string.msg_save2).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            Matcher stored = Pattern.compile("\"id\":\"(\\w+)\"").matcher(new String(get(server.rootUrl() + "drive/v3/files"), StandardCharsets.UTF_8));
            assertTrue(stored.find());
            // lines() splits on any line terminator, so a raw newline left in the comment would
            // give 170 lines instead of 169.
            Object[] lines = new String(get(server.rootUrl() + "drive/v3/files/" + stored.group(1) + "?alt=media"), StandardCharsets.UTF_8).lines().toArray();
            assertEquals(169, lines.length);
            // a line break is written as the comment editors store it
            assertEquals("1#;#0#;#первая(%*)вторая#;##;#0#;##;#", lines[7]);
        } finally {
            System.clearProperty("caesar.drive.url");
            server.stop();
        }
    }

    @Test
    public void aLoadIntoABrokenCatalogueShowsTheDatabaseErrorText() throws Exception {
        SaveDrive drive = openDrive(true);
        // The table is dropped after the screen has opened and signed in, so the failure comes
        // only when the restore writes.
        exec("drop table monets");
        drive.findViewById(R.id.butLoadDrop).performClick();
        confirm();
        Intent picker = shadowOf(drive).getNextStartedActivityForResult().intent;
        File picked = new File(ctx.getCacheDir(), "caesar_broken.bup");
        Files.write(picked.toPath(), "1#;#2#;#x#;#5#;#0#;#\r\n".getBytes(StandardCharsets.UTF_8));
        shadowOf(drive).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        View bar = drive.findViewById(R.id.progressSave);
        // Waiting for both the toast and the hidden progress bar ensures the run is over before
        // the toast count is checked.
        waitFor("the load finishes", () -> ShadowToast.getLatestToast() != null && bar.getVisibility() == View.GONE);
        // the error alone, with no loaded message after it
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        String error = ShadowToast.getTextOfLatestToast();
        // The toast is the errordb text followed directly by the exception's string, which begins
        // with its class name.
        assertTrue(error, error.startsWith(ctx.getString(R.string.errordb) + "android.database.sqlite.SQLiteException"));
    }

    @Test
    public void cancelledSignInLeavesTheButtonsDisabled() {
        SaveDrive drive = openDrive(false);
        // The title shows the screen stays open after the sign-in is cancelled; only its two
        // buttons are disabled.
        assertEquals("Google Drive", drive.getActionBar().getTitle().toString());
        assertFalse(drive.findViewById(R.id.butSaveDrop).isEnabled());
        assertFalse(drive.findViewById(R.id.butLoadDrop).isEnabled());
    }
}
