// Stand-in for Google Sign-In's client: its sign-in intent opens the local account screen of this stand-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Only the ID-token client id reaches the screen; scopes and the email request are
        // dropped.
        return new Intent(context, SignInActivity.class).putExtra(SignInActivity.EXTRA_CLIENT_ID, options.serverClientId);
    }
}
