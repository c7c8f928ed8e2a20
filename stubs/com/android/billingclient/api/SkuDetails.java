// Stand-in for Play Billing's product details, as the stand-in store's catalogue holds them: the store
// hands them out as JSON text, and each getter reads its own field from that text.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    // product id
    public String i() {
        return json.optString("productId");
    }

    // formatted price
    public String f() {
        return json.optString("price");
    }

    // price in micro-units
    public long g() {
        return json.optLong("price_amount_micros");
    }

    // currency code
    public String h() {
        return json.optString("price_currency_code");
    }

    // title
    public String k() {
        return json.optString("title");
    }

    // description
    public String a() {
        return json.optString("description");
    }

    // type, "inapp" or "subs"
    public String l() {
        return json.optString("type");
    }

    // subscription period
    public String j() {
        return json.optString("subscriptionPeriod");
    }

    // free-trial period
    public String b() {
        return json.optString("freeTrialPeriod");
    }

    // introductory price period
    public String d() {
        return json.optString("introductoryPricePeriod");
    }

    // introductory price in micro-units
    public long c() {
        return json.optLong("introductoryPriceAmountMicros");
    }
}
