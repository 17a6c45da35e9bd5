// Stand-in for the Parse Android SDK (not served by any registry): the app's cloud server can't be
// had, so cloud functions run here, in process, on a static in-memory store.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-process cloud. {@link #callFunctionInBackground} runs the named function at once on the store
 * and posts {@code callback.done(result, null)} or {@code callback.done(null, ParseException)} to
 * the main Looper (never from inside the call). Every error is a ParseException with code
 * {@link ParseException#SCRIPT_ERROR} and a message; an unknown function name is such an error.
 * Params not listed are ignored (the app also sends a secret under another key; it is not checked).
 *
 * <p>Common params: {@code idMonet} Integer (a Number or numeric String is accepted) is required by
 * all functions but GetCheckPay; {@code UID} String (not empty) is required by SetFond, Add* and
 * Del*; {@code name} String is the user's display name, remembered per UID. Coin fields
 * {@code NameMonet, YearMint, Pic, Razdel} (String) and {@code Price} (Float, or a numeric String)
 * are optional wherever accepted; the last values seen are kept per coin.
 *
 * <p>Counts map = {@code HashMap<String,Object>} with Integer (never null) {@code "want"},
 * {@code "have"}, {@code "buy"}: number of users who want the coin, number of users who have it
 * (offer it), number of buy offers for it. A user counts once for want (and once for have) whether
 * added by AddWant/AddHave or by SetFond with want=1/have=1.
 *
 * <ul>
 * <li>"SetFond" (idMonet, UID, NameMonet, Pic, Price, Razdel, YearMint, nnmonet, CollectionCount,
 *     have, want; the Integers default to 0): upserts the user's record for the coin; have=1 /
 *     want=1 put the user in the coin's have / want list. Result: empty {@code List<ParseObject>}.</li>
 * <li>"GetCountWantHaveBuy" (idMonet): result: counts map.</li>
 * <li>"GetWantMonet" / "GetHaveMonet" (idMonet): result: {@code List<HashMap<String,Object>>}, one
 *     entry per user in the want / have list, in the order added: idMonet (Integer), UID, name
 *     ("" if never sent), NameMonet, YearMint, Pic, Razdel (String, "" if unknown), Price (Float,
 *     0 if unknown), nnmonet, CollectionCount (Integer from the user's SetFond record, else 0).</li>
 * <li>"AddWant" / "AddHave" (idMonet, UID, optional name and coin fields): puts the user in the
 *     list. "DelWant" / "DelHave" (idMonet, UID): takes the user out (also clears the want / have
 *     flag of the user's SetFond record). Result: counts map.</li>
 * <li>"GetBuyMonet" (idMonet): result: {@code List<HashMap<String,Object>>} of buy offers in the
 *     order first made: idMonet, UID, name, price (Float), comment (String), qulity (Integer),
 *     NameMonet, YearMint, Pic, Razdel.</li>
 * <li>"AddBuy" (idMonet, UID, name, price (Float or numeric String, required), comment (default ""),
 *     qulity (Integer, default 0), optional coin fields): adds or replaces the user's offer.
 *     "DelBuy" (idMonet, UID): removes it. Result: counts map.</li>
 * <li>"GetCheckPay": licence/payment check. Always fails with "payment not found", unless a test
 *     called {@link #setPaymentApproved(boolean)} with true; then result: HashMap with "pay" =
 *     Integer 1.</li>
 * </ul>
 */
public final class ParseCloud {

    /**
     * The store exists only as long as the process; unlike a Parse server, nothing is kept after
     * it ends or shared between devices.
     */
    private static final Object LOCK = new Object();
    /** idMonet -> UID -> SetFond record. */
    private static final Map<Integer, Map<String, HashMap<String, Object>>> fond = new HashMap<>();
    /** idMonet -> users added by AddWant / AddHave. */
    private static final Map<Integer, Set<String>> wants = new HashMap<>();
    private static final Map<Integer, Set<String>> haves = new HashMap<>();
    /** idMonet -> UID -> buy offer. */
    private static final Map<Integer, Map<String, HashMap<String, Object>>> buys = new HashMap<>();
    /** idMonet -> last known NameMonet, YearMint, Pic, Razdel, Price. */
    private static final Map<Integer, HashMap<String, Object>> coins = new HashMap<>();
    /** UID -> display name. */
    private static final Map<String, String> names = new HashMap<>();
    private static boolean paymentApproved = false;

    private static final String[] COIN_TEXT = {"NameMonet", "YearMint", "Pic", "Razdel"};

    private ParseCloud() {
    }

    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(String name, Map<String, ?> params,
                                                    final FunctionCallback<T> callback) {
        Object result = null;
        ParseException error = null;
        try {
            // The function runs on the caller's thread before this method returns, and only the
            // callback is deferred; the Parse SDK does the network work in the background instead.
            synchronized (LOCK) {
                result = run(name, params != null ? params : new HashMap<String, Object>());
            }
        } catch (ParseException e) {
            error = e;
        }
        if (callback == null) {
            return;
        }
        final T object = (T) result;
        final ParseException exception = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(object, exception);
            }
        });
    }

    /** Test hook: true lets GetCheckPay report a payment; false (the default) makes it fail. */
    public static void setPaymentApproved(boolean approved) {
        synchronized (LOCK) {
            paymentApproved = approved;
        }
    }

    /** Test hook: empties the store and sets the hooks back to their defaults. */
    public static void reset() {
        synchronized (LOCK) {
            fond.clear();
            wants.clear();
            haves.clear();
            buys.clear();
            coins.clear();
            names.clear();
            paymentApproved = false;
        }
    }

    private static Object run(String name, Map<String, ?> p) throws ParseException {
        switch (name != null ? name : "") {
            case "SetFond":
                setFond(p);
                return new ArrayList<ParseObject>();
            case "GetCountWantHaveBuy":
                return counts(idMonet(p));
            case "GetWantMonet":
                return entries(idMonet(p), wants, "want");
            case "GetHaveMonet":
                return entries(idMonet(p), haves, "have");
            case "AddWant":
                return addUser(p, wants);
            case "AddHave":
                return addUser(p, haves);
            case "DelWant":
                return delUser(p, wants, "want");
            case "DelHave":
                return delUser(p, haves, "have");
            case "GetBuyMonet":
                return buyOffers(idMonet(p));
            case "AddBuy":
                return addBuy(p);
            case "DelBuy":
                return delBuy(p);
            case "GetCheckPay":
                return checkPay();
            default:
                throw new ParseException(ParseException.SCRIPT_ERROR, "Invalid function: \"" + name + "\"");
        }
    }

    private static HashMap<String, Object> checkPay() throws ParseException {
        if (!paymentApproved) {
            throw new ParseException(ParseException.SCRIPT_ERROR, "payment not found");
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("pay", 1);
        return result;
    }

    private static void setFond(Map<String, ?> p) throws ParseException {
        int id = idMonet(p);
        String uid = uid(p);
        remember(p, id, uid);
        HashMap<String, Object> record = new HashMap<>();
        record.put("idMonet", id);
        record.put("UID", uid);
        for (String key : COIN_TEXT) {
            record.put(key, text(p.get(key)));
        }
        Float price = toFloat(p.get("Price"));
        record.put("Price", price != null ? price : Float.valueOf(0f));
        for (String key : new String[]{"nnmonet", "CollectionCount", "have", "want"}) {
            record.put(key, toInt(p.get(key), key));
        }
        table(fond, id).put(uid, record);
    }

    private static HashMap<String, Object> addUser(Map<String, ?> p, Map<Integer, Set<String>> lists)
            throws ParseException {
        int id = idMonet(p);
        String uid = uid(p);
        remember(p, id, uid);
        Set<String> users = lists.get(id);
        if (users == null) {
            users = new LinkedHashSet<>();
            lists.put(id, users);
        }
        users.add(uid);
        return counts(id);
    }

    private static HashMap<String, Object> delUser(Map<String, ?> p, Map<Integer, Set<String>> lists,
                                                   String flag) throws ParseException {
        int id = idMonet(p);
        String uid = uid(p);
        Set<String> users = lists.get(id);
        if (users != null) {
            users.remove(uid);
        }
        HashMap<String, Object> record = table(fond, id).get(uid);
        if (record != null) {
            record.put(flag, 0);
        }
        return counts(id);
    }

    private static HashMap<String, Object> addBuy(Map<String, ?> p) throws ParseException {
        int id = idMonet(p);
        String uid = uid(p);
        Float price = toFloat(p.get("price"));
        if (price == null) {
            throw new ParseException(ParseException.SCRIPT_ERROR, "price is missing or not a number");
        }
        remember(p, id, uid);
        HashMap<String, Object> offer = new HashMap<>();
        offer.put("price", price);
        offer.put("comment", text(p.get("comment")));
        offer.put("qulity", toInt(p.get("qulity"), "qulity"));
        table(buys, id).put(uid, offer);
        return counts(id);
    }

    private static HashMap<String, Object> delBuy(Map<String, ?> p) throws ParseException {
        int id = idMonet(p);
        table(buys, id).remove(uid(p));
        return counts(id);
    }

    private static HashMap<String, Object> counts(int id) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("want", users(id, wants, "want").size());
        result.put("have", users(id, haves, "have").size());
        result.put("buy", table(buys, id).size());
        return result;
    }

    /** Users in the explicit list, then users whose SetFond record has the flag set to 1. */
    private static Set<String> users(int id, Map<Integer, Set<String>> lists, String flag) {
        Set<String> result = new LinkedHashSet<>();
        if (lists.get(id) != null) {
            result.addAll(lists.get(id));
        }
        for (HashMap<String, Object> record : table(fond, id).values()) {
            if (Integer.valueOf(1).equals(record.get(flag))) {
                result.add((String) record.get("UID"));
            }
        }
        return result;
    }

    private static List<HashMap<String, Object>> entries(int id, Map<Integer, Set<String>> lists, String flag) {
        List<HashMap<String, Object>> result = new ArrayList<>();
        for (String uid : users(id, lists, flag)) {
            HashMap<String, Object> entry = userEntry(id, uid);
            HashMap<String, Object> record = table(fond, id).get(uid);
            entry.put("nnmonet", record != null ? record.get("nnmonet") : Integer.valueOf(0));
            entry.put("CollectionCount", record != null ? record.get("CollectionCount") : Integer.valueOf(0));
            result.add(entry);
        }
        return result;
    }

    private static List<HashMap<String, Object>> buyOffers(int id) {
        List<HashMap<String, Object>> result = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, Object>> offer : table(buys, id).entrySet()) {
            HashMap<String, Object> entry = userEntry(id, offer.getKey());
            entry.remove("Price");
            entry.putAll(offer.getValue());
            result.add(entry);
        }
        return result;
    }

    /** idMonet, UID, name and the coin fields (NameMonet, YearMint, Pic, Razdel, Price). */
    private static HashMap<String, Object> userEntry(int id, String uid) {
        HashMap<String, Object> entry = new HashMap<>();
        entry.put("idMonet", id);
        entry.put("UID", uid);
        entry.put("name", names.containsKey(uid) ? names.get(uid) : "");
        HashMap<String, Object> coin = coins.get(id);
        for (String key : COIN_TEXT) {
            entry.put(key, coin != null && coin.get(key) != null ? coin.get(key) : "");
        }
        entry.put("Price", coin != null && coin.get("Price") != null ? coin.get("Price") : Float.valueOf(0f));
        return entry;
    }

    /** Keeps the display name and any coin fields the call carries. */
    private static void remember(Map<String, ?> p, int id, String uid) {
        if (p.get("name") != null) {
            names.put(uid, text(p.get("name")));
        }
        HashMap<String, Object> coin = coins.get(id);
        if (coin == null) {
            coin = new HashMap<>();
            coins.put(id, coin);
        }
        for (String key : COIN_TEXT) {
            if (p.get(key) != null) {
                coin.put(key, text(p.get(key)));
            }
        }
        Float price = toFloat(p.get("Price"));
        if (price != null) {
            coin.put("Price", price);
        }
    }

    private static <V> Map<String, V> table(Map<Integer, Map<String, V>> tables, int id) {
        Map<String, V> table = tables.get(id);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(id, table);
        }
        return table;
    }

    private static int idMonet(Map<String, ?> p) throws ParseException {
        Object value = p.get("idMonet");
        if (value == null) {
            throw new ParseException(ParseException.SCRIPT_ERROR, "idMonet is missing");
        }
        return toInt(value, "idMonet");
    }

    private static String uid(Map<String, ?> p) throws ParseException {
        Object value = p.get("UID");
        if (value == null || value.toString().isEmpty()) {
            throw new ParseException(ParseException.SCRIPT_ERROR, "UID is missing");
        }
        return value.toString();
    }

    private static String text(Object value) {
        return value != null ? value.toString() : "";
    }

    /** A Number or numeric String as an Integer; null gives 0. */
    private static Integer toInt(Object value, String key) throws ParseException {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new ParseException(ParseException.SCRIPT_ERROR, key + " is not a number");
        }
    }

    /** A Number or numeric String as a Float; null or anything else gives null. */
    private static Float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null) {
            return null;
        }
        try {
            return Float.valueOf(value.toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
