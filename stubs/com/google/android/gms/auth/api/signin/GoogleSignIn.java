// Stand-in for Google Sign-In (a sign-in service that can't be had here): the result of the local account screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ACCOUNT);
        if (email == null)
            return Tasks.forException(new Exception("sign-in cancelled"));
        return Tasks.forResult(new GoogleSignInAccount(email, data.getStringExtra(SignInActivity.EXTRA_ID_TOKEN)));
    }
}
