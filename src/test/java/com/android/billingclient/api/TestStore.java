// The tests' way to set the stand-in Play Billing store to paid: only this test code sets the next
// purchase flow's outcome or completes a pending purchase, through the store's package-private state.
package com.android.billingclient.api;

public final class TestStore {

    /** The next purchase flow ends with a purchase in this state. */
    public static void setNextPurchaseState(int purchaseState) {
        BillingClient.nextPurchaseState = purchaseState;
    }

    /** An owned pending purchase of this product completes. */
    public static void completePendingPurchase(String productId) {
        for (Purchase purchase : BillingClient.owned) {
            if (purchase.i().get(0).equals(productId) && purchase.e() == Purchase.PurchaseState.PENDING) {
                purchase.purchaseState = Purchase.PurchaseState.PURCHASED;
            }
        }
    }
}
