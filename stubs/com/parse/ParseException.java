// Stand-in for the Parse Android SDK (not served by any registry): a failed cloud call.
package com.parse;

public class ParseException extends Exception {

    /** Code of every error the stand-in cloud reports (a failed or unknown cloud function). */
    public static final int SCRIPT_ERROR = 141;

    private final int code;

    public ParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
