// Stand-in for Play Billing's Purchase, as the stand-in store makes it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String skuType;
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    int purchaseState;
    private final long purchaseTime;
    private final String packageName;

    Purchase(String skuType, String productId, String orderId, String purchaseToken, int purchaseState,
             long purchaseTime, String packageName) {
        this.skuType = skuType;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.purchaseTime = purchaseTime;
        this.packageName = packageName;
    }

    // product ids, a list
    public List<String> i() {
        return Collections.singletonList(productId);
    }

    // order id
    public String b() {
        return orderId;
    }

    // purchase data (JSON)
    public String c() {
        try {
            return new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", productId).put("purchaseTime", purchaseTime)
                    .put("purchaseState", purchaseState).put("purchaseToken", purchaseToken).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // signature: the stand-in store has no signing key
    public String h() {
        return "";
    }

    // purchase token
    public String g() {
        return purchaseToken;
    }

    // purchase state
    public int e() {
        return purchaseState;
    }

    // purchase time
    public long f() {
        return purchaseTime;
    }

    // package name
    public String d() {
        return packageName;
    }

    // auto-renewing: subscriptions renew until cancelled
    public boolean j() {
        return BillingClient.SkuType.SUBS.equals(skuType);
    }

    // acknowledged: the stand-in store acknowledges a purchase only by consuming it, so an owned one is not
    public boolean a() {
        return false;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        // response code
        public int c() {
            return billingResult.b();
        }

        // billing result
        public BillingResult a() {
            return billingResult;
        }

        // purchases
        public List<Purchase> b() {
            return purchases;
        }
    }
}
