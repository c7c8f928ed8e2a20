// Stand-in for Play Billing's consume parameters.
package com.android.billingclient.api;

public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    // new builder
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        // purchase token
        public Builder a(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        // build
        public ConsumeParams a() {
            // A token that was never set gives null here, unlike Play Billing, whose build throws.
            return new ConsumeParams(purchaseToken);
        }
    }
}
