// Stand-in for Google Play's billing service (the store app, not on this host): the seam that gives
// FullVersion its BillingClient. On a device with the store it would return
// BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The client it makes talks to no store. Connecting succeeds; querySkuDetailsAsync offers every
 * asked sku; queryPurchasesAsync finds no purchase; launchBillingFlow ends as if the user cancelled
 * (USER_CANCELED, no purchases), unless a test called {@link #setPurchaseApproved(boolean)} with
 * true: then it ends with one unacknowledged PURCHASED purchase of the sku last queried.
 * acknowledgePurchase answers OK. Every result is posted to the main Looper, never given inside
 * the call. Methods the app does not use throw UnsupportedOperationException.
 */
public final class BillingClientFactory {

    private static volatile boolean approved = false;

    private BillingClientFactory() {
    }

    public static BillingClient create(Context context, PurchasesUpdatedListener listener) {
        return new StoreClient(context.getPackageName(), listener);
    }

    /** Test hook: true makes the next purchase flows complete; false (the default) makes them cancelled. */
    public static void setPurchaseApproved(boolean value) {
        approved = value;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("").build();
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static final class StoreClient extends BillingClient {
        private final String packageName;
        private final PurchasesUpdatedListener listener;
        private boolean ready = false;
        private String sku = "";

        StoreClient(String packageName, PurchasesUpdatedListener listener) {
            this.packageName = packageName;
            this.listener = listener;
        }

        @Override
        public void startConnection(final BillingClientStateListener stateListener) {
            ready = true;
            post(new Runnable() {
                @Override
                public void run() {
                    stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
                }
            });
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public int getConnectionState() {
            return ready ? ConnectionState.CONNECTED : ConnectionState.CLOSED;
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
            final List<SkuDetails> details = new ArrayList<>();
            try {
                for (String id : params.getSkusList()) {
                    // Each sku gets empty price, title and description, while the Play store fills
                    // these from the product set up for the app.
                    details.add(new SkuDetails(new JSONObject().put("productId", id).put("type", params.getSkuType())
                            .put("price", "").put("title", "").put("description", "").toString()));
                    sku = id;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
                }
            });
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            final List<Purchase> purchases;
            if (approved) {
                try {
                    // The purchase carries an empty signature, unlike purchases from the store,
                    // which come signed.
                    purchases = Collections.singletonList(new Purchase(new JSONObject()
                            .put("orderId", "TEST.0001").put("packageName", packageName).put("productId", sku)
                            .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("purchaseToken", "test-token-" + sku).put("acknowledged", false).toString(), ""));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                purchases = null;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(result(purchases != null ? BillingResponseCode.OK
                            : BillingResponseCode.USER_CANCELED), purchases);
                }
            });
            return result(BillingResponseCode.OK);
        }

        @Override
        public void queryPurchasesAsync(String skuType, final PurchasesResponseListener purchasesListener) {
            post(new Runnable() {
                @Override
                public void run() {
                    purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<Purchase>());
                }
            });
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
            post(new Runnable() {
                @Override
                public void run() {
                    ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
                }
            });
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                      PriceChangeConfirmationListener priceListener) {
            throw new UnsupportedOperationException("not used by the app");
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
            throw new UnsupportedOperationException("not used by the app");
        }
    }
}
