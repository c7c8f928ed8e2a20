// Stand-in for Play Billing's product details, as the stand-in store's catalogue holds them.
package com.android.billingclient.api;

public class SkuDetails {
    private final String productId;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String currencyCode;
    private final String title;

    public SkuDetails(String productId, String type, String price, long priceAmountMicros,
                      String currencyCode, String title) {
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyCode = currencyCode;
        this.title = title;
    }

    // product id
    public String i() {
        return productId;
    }

    // formatted price
    public String f() {
        return price;
    }

    // price in micro-units
    public long g() {
        return priceAmountMicros;
    }

    // currency code
    public String h() {
        return currencyCode;
    }

    // title
    public String k() {
        return title;
    }

    // description
    public String a() {
        return "";
    }

    // type, "inapp" or "subs"
    public String l() {
        return type;
    }

    // subscription period
    public String j() {
        return "";
    }

    // free-trial period
    public String b() {
        return "";
    }

    // introductory price period
    public String d() {
        return "";
    }

    // introductory price in micro-units
    public long c() {
        return 0;
    }
}
