// Stand-in for Google Sign-In's account screen: it signs in the local account at once and returns it,
// with an ID token (an unsigned JWT naming the account) when the options requested one.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class SignInActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "authAccount";
    static final String EXTRA_CLIENT_ID = "serverClientId";
    static final String EXTRA_ID_TOKEN = "idToken";
    public static final String LOCAL_ACCOUNT = "user@localhost";
    public static final String LOCAL_NAME = "Local User";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No account picker is shown: the fixed local account is returned at once, whereas Google
        // Sign-In lets the user choose.
        Intent result = new Intent().putExtra(EXTRA_ACCOUNT, LOCAL_ACCOUNT);
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        if (clientId != null) {
            try {
                JSONObject claims = new JSONObject().put("iss", "localhost").put("aud", clientId)
                        .put("sub", "local-" + LOCAL_ACCOUNT).put("email", LOCAL_ACCOUNT).put("name", LOCAL_NAME);
                // Unsigned, with alg none, while Google-issued ID tokens carry Google's signature.
                result.putExtra(EXTRA_ID_TOKEN, part("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + part(claims.toString()) + ".");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static String part(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }
}
