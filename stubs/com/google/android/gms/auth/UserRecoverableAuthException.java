// Stand-in for Google Play services' recoverable auth exception; the Drive credential names it, nothing throws it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }

    public Intent getIntent() {
        // Always null; the real exception returns an intent through which the user can resolve the
        // error.
        return null;
    }
}
