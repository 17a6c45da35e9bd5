/*
 * Runs the start screen inside a Robolectric test and reports it on the console. main hands the
 * class to JUnit, and start builds MainActivity through its lifecycle and presses the positive
 * button of a chooser dialog if one is showing. It then waits for the grid, prints each tile's
 * drawable resource name and draws the decor view into a bitmap that it saves as a PNG.
 */
package an.osintsev.caesar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: MainActivity under Robolectric, as `mvn -q test-compile exec:exec` runs it. It prints what the
 * screen shows and writes a PNG of its window. The catalogue stays, so a second start skips the chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class StartApp {
    public static void main(String[] args) {
        // Going through JUnitCore lets the exec goal start the class as a plain program while
        // RobolectricTestRunner still sets up Android.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getLatestDialog gives null when no dialog was shown, so a start with an existing
        // catalogue skips the press.
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (chooser != null && chooser.isShowing()) {
            System.out.println("Dialog: " + shadowOf(chooser).getTitle() + ": " + String.join(", ", shadowOf(chooser).getItems()));
            System.out.println("  pressed: " + chooser.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        GridView grid = MainActivityTest.waitForGrid(activity);
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ImageView icon = grid.getAdapter().getView(i, null, grid).findViewById(R.id.icon);
            // The shadow reports the resource id the drawable was created from, which names the
            // tile's image.
            int image = shadowOf(icon.getDrawable()).getCreatedFromResId();
            System.out.println("Tile " + (i + 1) + ": " + activity.getResources().getResourceEntryName(image));
        }
        View window = activity.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi (2x), so the bitmap is 720 by 1280
        // pixels. setup has already laid the window out, so its size is not zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
