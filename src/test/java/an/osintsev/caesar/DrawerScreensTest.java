/*
 * Checks the drawer screens that need no catalogue: the version text on About, the address the
 * manual's WebView loads and the asset behind it, and Google sign-in through Firebase, completed
 * and cancelled. There is no Catalogue rule here, so only the sign-out after each test clears
 * state between tests.
 */
package an.osintsev.caesar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /**
     * Signing out after every test keeps a user signed in by one test out of the next.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Версия 4.2", ((TextView) about.findViewById(R.id.textVer)).getText().toString());
    }

    @Test
    public void theManualLoadsItsAddress() throws Exception {
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
        String address = manual.getString(R.string.httpmanual);
        assertEquals(address, shadowOf((WebView) manual.findViewById(R.id.picview)).getLastLoadedUrl());
        manual.getAssets().open(address.substring("file:///android_asset/".length())).close();
    }

    @Test
    public void signInThenSignOutChangesTheFirebaseUser() {
        GoogleSignInActivity screen = Catalogue.signIn();
        assertEquals(SignInActivity.LOCAL_ACCOUNT, FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // The status line names the signed-in account.
        assertEquals("Вы вошли как " + SignInActivity.LOCAL_ACCOUNT, ((TextView) screen.findViewById(R.id.status)).getText().toString());

        // After sign-out, Firebase has no current user.
        screen.findViewById(R.id.sign_out_button).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aCancelledSignInShowsTheErrorAndSignsNobodyIn() {
        GoogleSignInActivity screen = Robolectric.buildActivity(GoogleSignInActivity.class).setup().get();
        screen.findViewById(R.id.sign_in_button).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled result with no data must sign nobody in, show the exception's text in a
        // dialog and leave the sign-in button visible.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("java.lang.Exception: sign-in cancelled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sign_in_button).getVisibility());
    }
}
