/*
 * Both methods return their first argument unchanged: GetKey ignores part, and decode ignores key.
 */
package an.osintsev.caesar;

/**
 * Stand-in for the app's key protection, whose secrets are not part of this source: it decodes
 * nothing and hands the given text back unchanged.
 */
public class DeCode {

    public static String GetKey(String key, String part) {
        return key;
    }

    public static String decode(String text, String key) {
        return text;
    }
}
