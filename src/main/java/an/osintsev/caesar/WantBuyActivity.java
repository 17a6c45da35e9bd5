/*
 * Lists the buy offers the cloud returns for one coin and lets the signed-in user make, change or
 * remove their own. onCreate fills the shared coin header through WantActivity.showCoin and starts
 * load. load rebuilds offers and shows butDel only when one of the offers belongs to the user.
 * offer opens a dialog whose OK sends price, comment and quality through change, and butDel sends
 * DelBuy through the same change; both start from WantActivity.coinParams and reload on success.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The buy offers for one coin, from the cloud (one ByiUser a row; the signed-in user's own offer is
 * marked by check), and the user's own offer: made or changed in a dialog, or removed. Any change
 * sets RESULT_OK, so the card fetches its counts again.
 */
public class WantBuyActivity extends Activity {
    private int id_monet;
    /**
     * myAdapter reads this list by position; load clears and refills it in place.
     */
    private final ArrayList<ByiUser> offers = new ArrayList<>();
    private myAdapter mAdapter;
    /**
     * Visible only while the last successful load found an offer from the signed-in user.
     */
    private Button butDel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wantbuy_main);
        id_monet = getIntent().getIntExtra("an.osintsev.caesar.id_monet", -1);
        setTitle(getResources().getString(R.string.bBuyMonet));
        WantActivity.showCoin(this);
        ListView listView = findViewById(R.id.list_of_buy);
        listView.setEmptyView(findViewById(R.id.pusto));
        mAdapter = new myAdapter(this);
        listView.setAdapter(mAdapter);
        // The offer button is always active; the sign-in check happens when it is tapped.
        findViewById(R.id.butByi).setOnClickListener(v -> offer());
        butDel = findViewById(R.id.butDel);
        // DelBuy needs no fields beyond those coinParams supplies, so an empty map is passed.
        butDel.setOnClickListener(v -> change(R.string.DelBuy, new HashMap<>()));
        load();
    }

    private void load() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("idMonet", id_monet);
        hashMap.put(getResources().getString(R.string.MyKey), WantActivity.key(this));
        // On an error the message is shown and the previous offers stay on screen.
        ParseCloud.callFunctionInBackground(getResources().getString(R.string.GetBuyMonet), hashMap, new FunctionCallback<List<HashMap>>() {
            @Override
            public void done(List<HashMap> list, ParseException e) {
                if (e != null) {
                    MyCode.alert(e.getMessage(), WantBuyActivity.this);
                    return;
                }
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                offers.clear();
                boolean own = false;
                for (HashMap entry : list) {
                    ByiUser offer = new ByiUser();
                    offer.comment = (String) entry.get("comment");
                    // The casts expect the cloud to send price as a float, qulity as an integer
                    // and comment as a string.
                    offer.price = (Float) entry.get("price");
                    offer.qulity = (Integer) entry.get("qulity");
                    offer.check = user != null && user.getUid().equals(entry.get("UID"));
                    // own becomes true if any row is the user's. butDel follows it, and is GONE
                    // when nobody is signed in.
                    own = own || offer.check;
                    offers.add(offer);
                }
                mAdapter.notifyDataSetChanged();
                butDel.setVisibility(own ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Asks for the price and a comment of the user's offer, prefilled with the current one. */
    private void offer() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            Toast.makeText(this, getResources().getString(R.string.msg_autorization), Toast.LENGTH_LONG).show();
            return;
        }
        // The view is inflated with no parent because the dialog hosts it.
        View view = LayoutInflater.from(this).inflate(R.layout.userbyihave, null);
        final EditText editprice = view.findViewById(R.id.editprice);
        final EditText editComment = view.findViewById(R.id.editComment);
        // The fields are prefilled from the row that the last load marked with check, so an offer
        // of 1500.0 shows as 1500. With no such row both fields stay empty, and OK makes a new
        // offer.
        for (ByiUser offer : offers) {
            if (offer.check) {
                editprice.setText(price(offer.price));
                editComment.setText(offer.comment);
            }
        }
        new AlertDialog.Builder(this, R.style.MyAlertDialog)
                .setTitle(getResources().getString(R.string.tilt_biy_select))
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    // The price is sent as the raw typed text, not as a number; an empty field
                    // sends an empty string.
                    hashMap.put("price", editprice.getText().toString());
                    hashMap.put("comment", editComment.getText().toString());
                    // The quality is not entered in the dialog. It comes from the card's qulity
                    // extra, and is 0 when that extra is missing.
                    hashMap.put("qulity", getIntent().getIntExtra("an.osintsev.caesar.qulity", 0));
                    change(R.string.AddBuy, hashMap);
                })
                .show();
    }

    /** Calls AddBuy or DelBuy for the signed-in user with the coin's fields and the given ones. */
    private void change(final int function, HashMap<String, Object> fields) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Toast.makeText(this, getResources().getString(R.string.msg_autorization), Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, Object> hashMap = WantActivity.coinParams(this, user);
        // The given fields are added after the coin fields, so a field of the same name would
        // replace a coin one. "price" and coinParams' "Price" differ in case, so both are sent.
        hashMap.putAll(fields);
        ParseCloud.callFunctionInBackground(getResources().getString(function), hashMap, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap counts, ParseException e) {
                if (e != null) {
                    MyCode.alert(e.getMessage(), WantBuyActivity.this);
                    return;
                }
                // function is final so the callback can compare it; only an add gets the
                // confirmation toast.
                if (function == R.string.AddBuy) {
                    Toast.makeText(WantBuyActivity.this, getResources().getString(R.string.msg_okbyiselect), Toast.LENGTH_LONG).show();
                }
                setResult(RESULT_OK);
                load();
            }
        });
    }

    /** 1500.0 as "1500", 12.5 as "12.5". */
    private static String price(float price) {
        // Float.toString gives the float's shortest decimal, so 12.5f becomes "12.5" and not the
        // binary expansion. stripTrailingZeros turns 1500.0 into 1.5E+3, and toPlainString turns
        // that back into "1500".
        return new BigDecimal(Float.toString(price)).stripTrailingZeros().toPlainString();
    }

    /**
     * As an inner class the adapter reads the activity's offers and resources directly. qualities
     * is loaded once, when onCreate builds the adapter.
     */
    private class myAdapter extends BaseAdapter {
        private final LayoutInflater mLayoutInflater;
        private final String[] qualities = getResources().getStringArray(R.array.ListQuality);

        myAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return offers.size();
        }

        @Override
        public Object getItem(int position) {
            return offers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView keeps its old contents, so every field is set again below.
            // This includes the background, or a recycled row would keep the previous highlight.
            View view = convertView;
            if (view == null)
                view = mLayoutInflater.inflate(R.layout.wantbuy, parent, false);
            // A qulity index outside ListQuality shows an empty quality name instead of failing.
            ByiUser offer = offers.get(position);
            ((TextView) view.findViewById(R.id.price)).setText(getResources().getString(R.string.PPprice) + " " + price(offer.price));
            ((TextView) view.findViewById(R.id.textQuality)).setText(getResources().getString(R.string.Quality) + ": "
                    + (offer.qulity >= 0 && offer.qulity < qualities.length ? qualities[offer.qulity] : ""));
            ((TextView) view.findViewById(R.id.textComment)).setText(offer.comment);
            // the user's own offer stands out
            view.setBackgroundColor(offer.check ? Color.LTGRAY : Color.TRANSPARENT);
            return view;
        }
    }
}
