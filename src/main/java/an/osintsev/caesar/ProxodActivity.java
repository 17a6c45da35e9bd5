/*
 * Shows the recorded sales of one coin as a scrolling list, with an optional native ad row mixed
 * in. onCreate picks a bundled JSON resource from the group id in the launching Intent and parses
 * this coin's entries into ProxodList_list. SetAds then builds mData, an ordered list of (row
 * type, index) pairs that the ProxodRecycler adapter reads directly. The activity and adapter
 * share both lists by reference, so rebuilding them here and calling notifyData is how the screen
 * refreshes. When ads are allowed, an ad load starts after the adapter exists, and its callback
 * hands the ad to the adapter and refreshes again. Tapping a row's auction text opens that sale's
 * link in a browser.
 */
package an.osintsev.caesar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxodActivity extends AppCompatActivity implements ProxodRecycler.ItemClickListener {
    /**
     * Both ids come from Intent extras and stay -1 when the extra is missing; a group id of -1
     * leads to an empty list.
     */
    private int id_monet = -1;
    private int id_general = -1;
    /**
     * Raw resource id of the JSON for the chosen group, or -1 when the group id has no file.
     */
    private int json_file = -1;
    private NativeAdLoader mNativeAdLoader;
    private NativeAd nativeView1 = null;
    /**
     * True when ads must be skipped, either because the device is not online or because the stored
     * preference flag is set; read by SetAds and onCreate.
     */
    private boolean internet = false;
    /**
     * Number of ad load retries so far; onAdFailedToLoad stops retrying once it reaches 3.
     */
    private Integer errore1 = 0;
    private ProxodRecycler adapter;
    private ArrayList<ProxodList> ProxodList_list = new ArrayList<>();
    /**
     * Row plan for the adapter: first is the view type (0 for a sale row, 1 for the ad row),
     * second is the index into ProxodList_list, or -1 for the ad.
     */
    private List<Pair<Integer, Integer>> mData = new ArrayList<>();
    /**
     * Ad unit id picked at random in onCreate and reused for every retry.
     */
    private String native_proxod = "";
    private Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.ayk);

        id_monet = getIntent().getIntExtra("an.osintsev.caesar.id_monet", -1);
        id_general = getIntent().getIntExtra("an.osintsev.caesar.id_general", -1);
        setTitle(getIntent().getStringExtra("an.osintsev.caesar.name_monet"));
        // Group ids 0 to 14, except 4, each map to their own raw file; any other value leaves
        // json_file at -1 and the list empty.
        switch (id_general) {
            case 10:
                json_file = R.raw.caesar10;
                break;
            case 12:
                json_file = R.raw.caesar12;
                break;
            case 13:
                json_file = R.raw.caesar13;
                break;
            case 1:
                json_file = R.raw.caesar1;
                break;
            case 5:
                json_file = R.raw.caesar5;
                break;
            case 8:
                json_file = R.raw.caesar8;
                break;
            case 2:
                json_file = R.raw.caesar2;
                break;
            case 14:
                json_file = R.raw.caesar14;
                break;
            case 9:
                json_file = R.raw.caesar9;
                break;
            case 0:
                json_file = R.raw.caesar0;
                break;
            case 7:
                json_file = R.raw.caesar7;
                break;
            case 6:
                json_file = R.raw.caesar6;
                break;
            case 3:
                json_file = R.raw.caesar3;
                break;
            case 11:
                json_file = R.raw.caesar11;
                break;
            default:
                json_file = -1;
                break;
        }
        // Online state is checked once, here, so whether the ad row exists is fixed while this
        // screen is open.
        internet = !MyCode.isNetworkOnline(this);
        SharedPreferences preference = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), Context.MODE_PRIVATE);
        boolean typemozg = preference.getBoolean(getResources().getString(R.string.APP_PREFERENCES_TYPEMOZG), false);
        internet = internet || typemozg;

        ProxodList_list.clear();

        if (json_file != -1) {
            // The whole resource is copied into a string in 1 KB chunks, because JSONObject needs
            // the full text; on a read error a toast is shown and whatever was read so far is
            // still parsed.
            InputStream inputStream = getResources().openRawResource(json_file);
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            String jsonString = writer.toString();
            JSONObject json = null;
            try {
                json = new JSONObject(jsonString);
                // Entries live under "id_coins" plus the coin id, so id_monet 57 reads
                // "id_coins57". Each entry is an array: [0] link, [1] array of text lines, [2]
                // date, [3] VF, [4] price. A missing key or a malformed entry throws
                // JSONException, which shows a toast and keeps the entries already added.
                JSONArray m_jArry = json.getJSONArray("id_coins" + Integer.toString(id_monet));
                for (int i = 0; i < m_jArry.length(); i++) {
                    ProxodList daram = new ProxodList();
                    JSONArray jo_inside = m_jArry.getJSONArray(i);
                    daram.http = jo_inside.getString(0);
                    daram.date = jo_inside.getString(2);
                    daram.VF = jo_inside.getString(3);
                    daram.price = jo_inside.getString(4);
                    daram.auk = "";
                    daram.lot = "";
                    JSONArray m_jArry_image = jo_inside.getJSONArray(1);
                    for (int ii = 0; ii < m_jArry_image.length(); ii++) {
                        String text = m_jArry_image.getString(ii);
                        // The last line goes to auk only when there are at least two lines and it
                        // contains the auction marker; other lines are joined into lot, with a
                        // newline after every line except the final one. Example:
                        // ["a","b","<marker> X"] gives lot "a\nb\n" and auk "<marker> X", while a
                        // single marker line stays in lot.
                        if ((ii == m_jArry_image.length() - 1) && (ii > 0) && text.contains("Аукцион:")) {
                            daram.auk = text;
                        } else {
                            daram.lot += text;
                            if (ii < m_jArry_image.length() - 1)
                                daram.lot += "\n";
                        }
                    }
                    ProxodList_list.add(daram);
                }
            } catch (JSONException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // SetAds must run before the adapter is built, so the first layout already has its row
        // plan.
        SetAds();
        RecyclerView rcv_ayk = findViewById(R.id.recyclerViewauk);
        rcv_ayk.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        rcv_ayk.addItemDecoration(mDividerItemDecoration);
        // The adapter keeps references to ProxodList_list and mData, so later changes here only
        // need notifyData; nativeView1 is still null, so the ad row starts with its loading
        // animation.
        adapter = new ProxodRecycler(this, ProxodList_list, this, mData, nativeView1);
        adapter.setClickListener(this);
        rcv_ayk.setAdapter(adapter);
        // random.nextInt(100) yields 0 to 99, so easy_show is the percentage of openings that
        // request the native_proxod unit; with 30, values 0-29 pick native_proxod and values 30-99
        // pick native_easy.
        if (!internet) {
            if (random.nextInt(100) >= getResources().getInteger(R.integer.easy_show))
                native_proxod = getString(R.string.native_easy);
            else
                native_proxod = getString(R.string.native_proxod);
            createNativeAdLoader();
        }
        notifyData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Starts one ad request for the unit chosen in onCreate; results arrive at
     * mNativeAdLoadListener, and the loader is kept in a field so that failures can retry on it.
     */
    private void createNativeAdLoader() {
        final NativeAdRequestConfiguration nativeAdRequestConfiguration = new NativeAdRequestConfiguration.Builder(native_proxod)
                .setShouldLoadImagesAutomatically(true)
                .build();
        mNativeAdLoader = new NativeAdLoader(this);
        mNativeAdLoader.setNativeAdLoadListener(mNativeAdLoadListener);
        mNativeAdLoader.loadAd(nativeAdRequestConfiguration);
    }

    private final NativeAdLoadListener mNativeAdLoadListener = new NativeAdLoadListener() {
        @Override
        public void onAdLoaded(@NonNull final NativeAd nativeAd) {
            // The ad is stored and the adapter refreshed on the main thread, because RecyclerView
            // updates must happen there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeView1 = nativeAd;
                    adapter.SetNative1(nativeView1);
                    notifyData();
                }
            });
        }

        @Override
        public void onAdFailedToLoad(@NonNull final AdRequestError error) {
            // Retries with the same unit at most three times, so there are up to four requests in
            // all; after that nativeView1 stays null and the ad row keeps its loading animation.
            if (errore1 < 3) {
                final NativeAdRequestConfiguration nativeAdRequestConfiguration = new NativeAdRequestConfiguration.Builder(native_proxod)
                        .setShouldLoadImagesAutomatically(true)
                        .build();
                mNativeAdLoader.loadAd(nativeAdRequestConfiguration);
                errore1++;
            }
        }
    };

    /**
     * Does nothing when called before the adapter exists; onAdLoaded calls it from a Runnable
     * posted to the UI thread.
     */
    synchronized private void notifyData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds mData from ProxodList_list and the internet flag. With ads allowed and at least 4
     * sales, one ad row goes right after sale index 3, or after index 5 once there are 13 or more
     * sales; for example, 10 sales give 11 rows with the ad at position 4. With fewer than 4 sales
     * the ad row goes last, and an empty list yields only the ad row. With ads skipped, each row
     * maps one-to-one to a sale.
     */
    private void SetAds() {
        mData.clear();
        int n = 3;
        if (ProxodList_list.size() >= 4 && !internet) {
            if (ProxodList_list.size() < 13)
                n = 3;
            else
                n = 5;
            for (int i = 0; i < ProxodList_list.size(); i++) {
                Pair<Integer, Integer> daram = new Pair<>(0, i);
                mData.add(daram);
                if (i == n) {
                    Pair<Integer, Integer> daram0 = new Pair<>(1, -1);
                    mData.add(daram0);
                }
            }
        } else {
            for (int i = 0; i < ProxodList_list.size(); i++) {
                Pair<Integer, Integer> daram = new Pair<>(0, i);
                mData.add(daram);
            }
            if (!internet) {
                Pair<Integer, Integer> daram0 = new Pair<>(1, -1);
                mData.add(daram0);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from getBindingAdapterPosition, which can be -1 for a detached row, hence
        // the range check; only sale rows register a click listener, so second is a sale index
        // here.
        if ((mData.size() > position) && (position >= 0)) {
            int id_original = mData.get(position).second;
            if ((ProxodList_list.size() > id_original) && (ProxodList_list.get(id_original).http.equals("") == false)) {
                if (view.getId() == R.id.item_ayk) {
                    String hhtp = ProxodList_list.get(id_original).http;
                    // Links to two specific auction hosts get a partner parameter appended, with ?
                    // for one host and & for the other; any other link is opened as stored.
                    if (hhtp.contains("anumis.ru"))
                        hhtp += "?partner=YOUR_PARTNER_ID";
                    if (hhtp.contains("meshok.net"))
                        hhtp += "&partner=YOUR_PARTNER_ID";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(hhtp));
                    startActivity(browserIntent);
                }
            }
        }
    }
}
