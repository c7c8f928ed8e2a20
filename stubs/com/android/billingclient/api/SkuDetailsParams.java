// Stand-in for Play Billing's product details query parameters.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    final List<String> skus;
    final String skuType;

    private SkuDetailsParams(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    // new builder
    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus;
        private String skuType;

        // product ids
        public Builder a(List<String> skus) {
            this.skus = skus;
            return this;
        }

        // product type
        public Builder a(String skuType) {
            this.skuType = skuType;
            return this;
        }

        // build
        public SkuDetailsParams a() {
            // Unset ids or type go through as null here, unlike Play Billing, whose build throws
            // for either.
            return new SkuDetailsParams(skus, skuType);
        }
    }
}
