// Stand-in for Google Play services' availability exception; the Drive credential names it, nothing throws it.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }

    public int getConnectionStatusCode() {
        // Always 0 here; Play services reports the actual connection status.
        return 0;
    }
}
