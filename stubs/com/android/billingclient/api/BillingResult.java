// Stand-in for Play Billing's BillingResult; the billing service is not rebuilt.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    // response code
    public int b() {
        return responseCode;
    }

    // debug message
    public String a() {
        return debugMessage;
    }
}
