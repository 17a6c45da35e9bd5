// Stand-in for Google Sign-In's account screen: it signs in the local account at once and returns it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "authAccount";
    public static final String LOCAL_ACCOUNT = "user@localhost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, LOCAL_ACCOUNT));
        finish();
    }
}
