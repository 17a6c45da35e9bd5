// Stand-in for Google Play services' token service (com.google.android.gms.auth.GoogleAuthUtil), a sign-in
// service that can't be had here: it hands the Drive credential a local token for the signed-in local account.
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null)
            throw new GoogleAuthException("no account");
        // Unlike Play services, nothing is fetched: the token is just the account name with a
        // prefix.
        return "local-" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
