/*
 * Shows, for one coin, the users the cloud returns from the want or the have function, chosen by
 * the type extra, and lets the signed-in user join or leave that list. onCreate reads the extras,
 * fills the coin header through showCoin and starts load. load rebuilds users and in_list from the
 * reply, and the button label follows in_list, so change picks the add or delete function from the
 * last load and then loads again. The static helpers showCoin, coinParams and key read the same
 * intent extras, and WantBuyActivity uses them too.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The users who want (type 1) or have for exchange (type 0) one coin, from the cloud, and a button
 * that puts the signed-in user in that list or takes them out. Any change sets RESULT_OK, so the
 * card fetches its counts again.
 */
public class WantActivity extends Activity {
    /**
     * id_monet is -1 when the extra is absent. Only type 1 selects the want functions and labels;
     * any other value, including the default 0, selects the have ones.
     */
    private int id_monet, type;
    /**
     * mAdapter holds this same list object, so load clears and refills it in place and then
     * notifies the adapter, rather than replacing it.
     */
    private final ArrayList<String> users = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * load makes it visible only after a successful reply, with a label that matches in_list.
     */
    private Button butOk;
    /** The signed-in user is in the list: the button takes them out. */
    private boolean in_list = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.want_main);
        id_monet = getIntent().getIntExtra("an.osintsev.caesar.id_monet", -1);
        type = getIntent().getIntExtra("an.osintsev.caesar.type", 0);
        setTitle(getResources().getString(type == 1 ? R.string.bWantMonet : R.string.bHaveMonet));
        showCoin(this);
        ListView listView = findViewById(R.id.list_of_want);
        listView.setEmptyView(findViewById(R.id.pusto));
        // Each row inflates wanthave and puts the user's string into its displayname view.
        mAdapter = new ArrayAdapter<>(this, R.layout.wanthave, R.id.displayname, users);
        listView.setAdapter(mAdapter);
        butOk = findViewById(R.id.butOk);
        butOk.setOnClickListener(v -> change());
        // The list and the button are filled only when the cloud replies on its callback, not
        // before onCreate returns.
        load();
    }

    /**
     * Sends the coin id and the key under the name held in MyKey. On an error it shows the message
     * and keeps the previous list. Otherwise each entry shows its name, or its UID when the name
     * is null or empty, and in_list becomes true when any UID equals the signed-in user's. For
     * example, entries {name "", UID u1} and {name "A", UID u2}, with u2 signed in, give rows "u1"
     * and "A", set in_list to true and label the button bDel.
     */
    private void load() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("idMonet", id_monet);
        hashMap.put(getResources().getString(R.string.MyKey), key(this));
        ParseCloud.callFunctionInBackground(getResources().getString(type == 1 ? R.string.GetWantMonet : R.string.GetHaveMonet), hashMap, new FunctionCallback<List<HashMap>>() {
            @Override
            public void done(List<HashMap> list, ParseException e) {
                if (e != null) {
                    MyCode.alert(e.getMessage(), WantActivity.this);
                    return;
                }
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // users and in_list are reset together, so after a change the screen reflects only
                // what the cloud now returns.
                users.clear();
                in_list = false;
                for (HashMap entry : list) {
                    String name = (String) entry.get("name");
                    users.add(name == null || name.equals("") ? (String) entry.get("UID") : name);
                    if (user != null && user.getUid().equals(entry.get("UID"))) {
                        in_list = true;
                    }
                }
                mAdapter.notifyDataSetChanged();
                butOk.setText(in_list ? R.string.bDel : (type == 1 ? R.string.bWantUser : R.string.bHaveUser));
                butOk.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Adds the signed-in user to the list, or takes them out when they are in it. */
    private void change() {
        // The sign-in check is made here rather than in onCreate, so the list can be viewed
        // without signing in; without a user only a toast is shown.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Toast.makeText(this, getResources().getString(R.string.msg_autorization), Toast.LENGTH_LONG).show();
            return;
        }
        // in_list comes from the last successful load, so a tap before any reply has arrived is
        // treated as an add.
        int function;
        if (type == 1) {
            function = in_list ? R.string.DelWant : R.string.AddWant;
        } else {
            function = in_list ? R.string.DelHave : R.string.AddHave;
        }
        ParseCloud.callFunctionInBackground(getResources().getString(function), coinParams(this, user), new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap counts, ParseException e) {
                if (e != null) {
                    MyCode.alert(e.getMessage(), WantActivity.this);
                    return;
                }
                // The result is set before the reload, so the caller sees RESULT_OK even if this
                // screen is closed before the reload replies.
                setResult(RESULT_OK);
                load();
            }
        });
    }

    /** Fills the coin header (want_main, wantbuy_main) from the card's extras. */
    static void showCoin(Activity activity) {
        Intent intent = activity.getIntent();
        ((TextView) activity.findViewById(R.id.info_name)).setText(intent.getStringExtra("an.osintsev.caesar.info_name"));
        ((TextView) activity.findViewById(R.id.info_year)).setText(intent.getStringExtra("an.osintsev.caesar.info_year"));
        ((TextView) activity.findViewById(R.id.info_razdel)).setText(razdel(activity, intent.getIntExtra("an.osintsev.caesar.id_general", -1)));
        // the card sends 0 for no price and -2 for a rarity without one
        float price = intent.getFloatExtra("an.osintsev.caesar.price", 0);
        TextView info_price = activity.findViewById(R.id.info_price);
        // Positive prices are rounded to whole units, so 12.6 shows as 13. Zero and every other
        // non-positive value except -2 leave the price view as the layout sets it.
        if (price > 0) {
            info_price.setText(activity.getResources().getString(R.string.PPprice) + " " + Math.round(price));
        } else if (price == -2) {
            info_price.setText(R.string.rar);
        }
        // The image is the asset named by the strrevers extra with ".gif" appended.
        try {
            InputStream stream = activity.getAssets().open(intent.getStringExtra("an.osintsev.caesar.strrevers") + ".gif");
            ((ImageView) activity.findViewById(R.id.fotomonet)).setImageDrawable(Drawable.createFromStream(stream, null));
            stream.close();
        } catch (IOException e) {
            // no image for this coin: the header shows none
        }
    }

    /** The user and the coin as the cloud keeps them with the user's entry. */
    static HashMap<String, Object> coinParams(Activity activity, FirebaseUser user) {
        // Each add or delete call carries the whole coin description taken from the extras
        // showCoin uses, plus the user's UID and display name and the key. Missing extras give -1
        // for idMonet, 0 for Price and null for the strings.
        Intent intent = activity.getIntent();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("idMonet", intent.getIntExtra("an.osintsev.caesar.id_monet", -1));
        hashMap.put("UID", user.getUid());
        hashMap.put("name", user.getDisplayName());
        hashMap.put("NameMonet", intent.getStringExtra("an.osintsev.caesar.info_name"));
        hashMap.put("YearMint", intent.getStringExtra("an.osintsev.caesar.info_year"));
        hashMap.put("Pic", intent.getStringExtra("an.osintsev.caesar.strrevers"));
        hashMap.put("Razdel", razdel(activity, intent.getIntExtra("an.osintsev.caesar.id_general", -1)));
        hashMap.put("Price", intent.getFloatExtra("an.osintsev.caesar.price", 0));
        hashMap.put(activity.getResources().getString(R.string.MyKey), key(activity));
        return hashMap;
    }

    /**
     * Maps id_general to an entry of save_razdel. A missing extra (-1) or any index past the end
     * of the array gives an empty string instead of an exception.
     */
    private static String razdel(Context context, int id_general) {
        String[] names = context.getResources().getStringArray(R.array.save_razdel);
        return id_general >= 0 && id_general < names.length ? names[id_general] : "";
    }

    /** The protection value the cloud calls carry, made as the card makes it. */
    static String key(Context context) {
        // Three string resources feed DeCode. The 10 characters at indexes 4 to 13 of
        // default_web_client_id go into GetKey, so that resource must be at least 14 characters
        // long or substring throws.
        return DeCode.decode(context.getString(R.string.GarryKey), DeCode.GetKey(context.getString(R.string.TrueKey), context.getString(R.string.default_web_client_id).substring(4, 14)));
    }
}
