// Stand-in for Google Play services' auth exception, thrown by the GoogleAuthUtil stand-in.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
