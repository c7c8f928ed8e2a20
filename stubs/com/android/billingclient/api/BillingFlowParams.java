// Stand-in for Play Billing's purchase flow parameters.
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    // new builder
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        // product details to buy
        public Builder a(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        // build
        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
