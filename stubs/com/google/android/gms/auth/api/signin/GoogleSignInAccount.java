// Stand-in for Google Sign-In's account: the local account that the sign-in stand-in returns.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final Account account;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        // Always built here, even without requestEmail; the real getAccount can return null.
        account = new Account(email, "com.google");
        this.idToken = idToken;
    }

    public Account getAccount() {
        return account;
    }

    /** The ID token, if the options requested one, else null. */
    public String getIdToken() {
        return idToken;
    }
}
