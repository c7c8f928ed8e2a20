// Stand-in for Play Billing's BillingClient; the billing service is not rebuilt. An in-memory store
// answers in its place: the connection answers OK, details queries answer the catalogue's matching
// products, and owned purchases are those bought and not yet consumed. The store answers unpaid:
// a purchase flow ends USER_CANCELED. Only a test's call fills the catalogue, and only the tests' own
// code (src/test) sets the next outcome or completes a pending purchase, through the package-private state.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<SkuDetails> catalogue = new ArrayList<>();
    static final List<Purchase> owned = new ArrayList<>();
    static Integer nextPurchaseState;
    private static int orderCount;

    /** A test's call: puts a product in the store's catalogue. */
    public static void addProduct(SkuDetails details) {
        catalogue.add(details);
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Set<SkuDetails> queried = new HashSet<>();
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    // new builder
    public static Builder a(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        // enable pending purchases
        public Builder b() {
            return this;
        }

        // purchases listener
        public Builder a(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        // build
        public BillingClient a() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "response " + responseCode);
    }

    // start connection
    public void a(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    // is ready
    public boolean b() {
        return ready;
    }

    // end connection
    public void a() {
        ready = false;
    }

    // is feature supported: the store sells subscriptions
    public BillingResult a(String feature) {
        return result("subscriptions".equals(feature) ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    // launch the purchase flow; its outcome reaches the PurchasesUpdatedListener
    public BillingResult a(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.skuDetails;
        Integer state = nextPurchaseState;
        nextPurchaseState = null;
        if (details == null || !queried.contains(details)) {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.DEVELOPER_ERROR), null);
            return result(BillingResponseCode.DEVELOPER_ERROR);
        }
        if (state == null) {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            return result(BillingResponseCode.OK);
        }
        Purchase purchase = new Purchase(details.l(), details.i(), "GPA.stand-in." + (++orderCount),
                UUID.randomUUID().toString(), state, System.currentTimeMillis(), context.getPackageName());
        owned.add(purchase);
        purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
        return result(BillingResponseCode.OK);
    }

    // query product details
    public void a(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalogue) {
            if (details.l().equals(params.skuType) && params.skus.contains(details.i())) {
                found.add(details);
            }
        }
        queried.addAll(found);
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    // query owned purchases
    public Purchase.PurchasesResult b(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.skuType.equals(skuType)) {
                purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    // consume a purchase
    public void a(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = owned.removeIf(purchase -> purchase.g().equals(params.purchaseToken));
        listener.onConsumeResponse(result(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.purchaseToken);
    }
}
