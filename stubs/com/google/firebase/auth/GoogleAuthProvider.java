// Stand-in for Firebase Authentication (not served by any registry): a Google account's credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    /** The credential of a Google sign-in; only the ID token is read. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken) {
        };
    }
}
