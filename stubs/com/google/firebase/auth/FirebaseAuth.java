// Stand-in for Firebase Authentication (not served by any registry): who is signed in, kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * One shared instance. Nobody is signed in until signInWithCredential gets a Google credential
 * whose ID token (a JWT, as the sign-in stand-in issues it) names the account: the user is made
 * from its claims sub (uid), name and email. A missing or unreadable token fails the task.
 * signOut clears the user again.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Held in memory only; real Firebase keeps the signed-in user across app restarts.
     */
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JSONObject claims;
        try {
            // The signature is never checked and no server is asked, unlike Firebase, which
            // verifies the token.
            String[] parts = credential.idToken.split("\\.");
            claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            if (claims.optString("sub").isEmpty())
                throw new IllegalArgumentException("no sub claim");
        } catch (Exception e) {
            // A plain Exception here; Firebase fails with FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(new Exception("The supplied auth credential is malformed: " + e.getMessage()));
        }
        FirebaseUser user = new FirebaseUser(claims.optString("sub"), claims.optString("name", null), claims.optString("email", null));
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }
}
