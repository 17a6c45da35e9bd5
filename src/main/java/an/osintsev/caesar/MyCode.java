/*
 * Holds process-wide static state that the screens read and write directly, plus two helpers: an
 * alert that is skipped for a finishing activity, and a connectivity check. Nothing here is
 * persisted; every field starts from its initializer in each new process.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * State and helpers shared by the screens: the changed-data flag, the double-tap guard, the
 * full-version flag and the lists of coin ids that have extra material.
 */
public class MyCode {
    /** True once a change since the last backup has been recorded. */
    public static boolean needsave = false;
    /** Time of the last accepted tap, for the double-tap guards. */
    public static long button_pressed = 0;
    /** The stored full-version state, as MainActivity read it. */
    public static boolean mozg = false;
    /** Coins with an extra photo at httpupdate. */
    public static List<Integer> idfoto = new ArrayList<>();
    /** Coins whose card shows the history image. */
    public static List<Integer> idhistory = new ArrayList<>();
    /** HD obverse image number by coin id, used where MyID.averslist has no entry. */
    public static int[] averslist = {};
    /** Coins with sold lots in raw/caesarN. */
    public static List<Integer> id_list_proxod = Arrays.asList(0, 17, 33, 43, 56, 75, 88, 98, 110, 120, 124, 137, 147, 156, 165);
    /** Coins with variants in xml/razn. */
    public static List<Integer> idraznovid = Arrays.asList(0, 17, 137);

    /**
     * Only sets the in-memory flag; the stored preference is written by the caller, as FullVersion
     * does just before calling this.
     */
    public static void SetMozg(boolean mega_mozg) {
        mozg = mega_mozg;
    }

    public static void alert(String message, Context context) {
        // A dialog cannot be shown on a window that is going away, so the alert is dropped for a
        // finishing activity; other contexts skip this check.
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        new AlertDialog.Builder(context, R.style.MyAlertDialog)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean isNetworkOnline(Context context) {
        // Any failure, such as a missing service, counts as offline; getActiveNetworkInfo returns
        // null when no network is active.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }
}
