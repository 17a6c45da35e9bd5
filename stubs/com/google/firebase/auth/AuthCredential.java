// Stand-in for Firebase Authentication (not served by any registry): a credential to sign in with.
package com.google.firebase.auth;

public abstract class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
