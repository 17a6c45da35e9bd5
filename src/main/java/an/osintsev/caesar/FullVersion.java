/*
 * Sells the full version through the Play Billing library. onCreate connects the billing client;
 * once it is connected, purchases the store already holds are queried, while ClickGoogle looks up
 * the mSkuId product and starts the purchase flow. Both the query result and onPurchasesUpdated
 * feed handlePurchases, which records the full version in preferences and in MyCode, acknowledges
 * the purchase and closes the screen. The client lives from onCreate until onDestroy ends its
 * connection.
 */
package an.osintsev.caesar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientFactory;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * Полная версия: что она даёт и покупка через Google Play. A completed purchase of mSkuId stores
 * APP_PREFERENCES_TYPEMOZG; the callers re-read it on return (request 11013).
 */
public class FullVersion extends Activity implements PurchasesUpdatedListener {
    private SharedPreferences mSettings;
    /**
     * Created with this activity as its PurchasesUpdatedListener, so every purchase flow result
     * arrives in onPurchasesUpdated.
     */
    private BillingClient billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullver);
        mSettings = getSharedPreferences(getResources().getString(R.string.APP_PREFERENCES), MODE_PRIVATE);

        billingClient = BillingClientFactory.create(this, this);
        // startConnection returns at once; isReady stays false until setup succeeds, which is why
        // ClickGoogle checks it first.
        billingClient.startConnection(new BillingClientStateListener() {
            // A purchase the store already holds (bought before, or finished while the app was
            // closed) is taken up here.
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other setup code nothing is queried and isReady stays false, so
                // ClickGoogle shows msg_errpurchasing.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                handlePurchases(purchases);
                        }
                    });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Fetches the details of the single product mSkuId and, if the store returns it, launches the
     * purchase UI; the outcome comes back later through onPurchasesUpdated.
     */
    public void ClickGoogle(View view) {
        if (!billingClient.isReady()) {
            Toast.makeText(this, getString(R.string.msg_errpurchasing), Toast.LENGTH_LONG).show();
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(getString(R.string.mSkuId)))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // An OK code with an empty list means the store returned no product for mSkuId;
                // that case also gets the error toast instead of a launch.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty())
                    billingClient.launchBillingFlow(FullVersion.this, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
                else
                    Toast.makeText(FullVersion.this, getString(R.string.msg_errpurchasing), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Result of a flow launched by ClickGoogle: OK with a list goes to handlePurchases, a cancel
     * gets msg_notbuy, and every other code, including OK with a null list, gets
     * msg_errpurchasing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            handlePurchases(purchases);
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
            Toast.makeText(this, getString(R.string.msg_notbuy), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, getString(R.string.msg_errpurchasing), Toast.LENGTH_LONG).show();
    }

    /**
     * A purchased mSkuId is stored and acknowledged (the store refunds a purchase left
     * unacknowledged); a pending one only gets a message.
     */
    private void handlePurchases(List<Purchase> purchases) {
        // Purchases of other SKUs are skipped; the first PURCHASED entry for mSkuId ends the
        // method through the return below, so the flag is written and the screen finished only
        // once.
        for (Purchase purchase : purchases) {
            if (!purchase.getSkus().contains(getString(R.string.mSkuId)))
                continue;
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putBoolean(getString(R.string.APP_PREFERENCES_TYPEMOZG), true);
                // commit writes synchronously, so the flag is on disk before the screen can finish
                // and a caller re-reads it.
                editor.commit();
                MyCode.SetMozg(true);
                Toast.makeText(this, getString(R.string.msg_Thank), Toast.LENGTH_LONG).show();
                // An already acknowledged purchase, as the startup query can return it, closes the
                // screen at once.
                if (purchase.isAcknowledged())
                    finish();
                else
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                        // The screen stays until the store has the acknowledgement.
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // Finishes whatever result code the acknowledgement gets; the flag was
                            // already stored above.
                            finish();
                        }
                    });
                return;
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
                Toast.makeText(this, getString(R.string.PENDING_purchased), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // billingClient is set in onCreate, which always runs before onDestroy, so it is never
        // null here.
        billingClient.endConnection();
        super.onDestroy();
    }
}
