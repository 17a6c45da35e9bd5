// Stand-in for Google Sign-In (a sign-in service that can't be had here): the options SaveDrive and
// GoogleSignInActivity build; an ID token is issued only when requestIdToken names a client id.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            // Ignored here; the real builder adds the email scope to the request.
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            // Scopes are dropped; Google Sign-In would ask for them and grant them.
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
