// Stand-in for Firebase Authentication (not served by any registry): who is signed in, kept in memory.
package com.google.firebase.auth;

/**
 * One shared instance that never fails. Nobody is signed in until the app's sign-in screen (or a
 * test) calls signIn; signOut clears the user again.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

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

    /** Makes the given account the current user and returns it. */
    public FirebaseUser signIn(String uid, String displayName, String email) {
        if (uid == null || uid.isEmpty()) {
            throw new IllegalArgumentException("uid is empty");
        }
        FirebaseUser user = new FirebaseUser(uid, displayName, email);
        currentUser = user;
        return user;
    }

    public void signOut() {
        currentUser = null;
    }
}
