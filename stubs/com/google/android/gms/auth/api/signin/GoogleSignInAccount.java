// Stand-in for Google Sign-In's account: the local account that the sign-in stand-in returns.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(String email) {
        account = new Account(email, "com.google");
    }

    public Account getAccount() {
        return account;
    }
}
