/*
 * Tests Play billing through PaymentClass. Products are added to the store catalogue and queried
 * with GetOnlineList so that PaymentClass knows their details. They are then bought, restored or
 * replayed, and TestStore sets each purchase flow's outcome in advance. Replies come from the
 * script bridge, saved order data from the activity's private preferences, and consumption and
 * purchase events from the log.
 */
package com.garvario.coinkings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.TestStore;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

public class PaymentClassTest extends AppTest {

    /**
     * Logged once a purchase is consumed; its presence marks an in-app product as consumed, and
     * its absence shows a subscription was not.
     */
    private static final String CONSUMED = "Consumption finished. Purchase: ConsumeResponseListener0";

    /** A catalogue entry as the store hands it out, JSON text; "period" only for a subscription. */
    private static SkuDetails product(String id, String type, String price, long micros, String title,
                                      String period) throws Exception {
        // putOpt leaves out subscriptionPeriod when period is null, so only subscriptions carry
        // one.
        return new SkuDetails(new JSONObject().put("productId", id).put("type", type).put("price", price)
                .put("price_amount_micros", micros).put("price_currency_code", "USD").put("title", title)
                .put("description", title + " pack").putOpt("subscriptionPeriod", period).toString());
    }

    /** Puts the products in the store and queries them, as the game does before a purchase. */
    private void offer(String inappId, String subsId) throws Exception {
        BillingClient.addProduct(product(inappId, "inapp", "$0.99", 990000, "Coins", null));
        BillingClient.addProduct(product(subsId, "subs", "$4.99", 4990000, "VIP", "P1M"));
        // One request covers both kinds: ids for in-app products and subIds for subscriptions.
        PaymentClass.GetOnlineList("{\"ids\":[\"" + inappId + "\"],\"subIds\":[\"" + subsId + "\"]}");
    }

    private SharedPreferences prefs() {
        // Holds the saved order data: the last order id and the set of pending product ids.
        return activity.getPreferences(Context.MODE_PRIVATE);
    }

    @Test
    public void getOnlineListGivesPricesOfBothKinds() throws Exception {
        offer("coins1", "vip1");
        JSONObject products = lastReply().getJSONObject("products");
        assertEquals("$0.99", products.getJSONObject("coins1").getString("price"));
        assertEquals("$4.99", products.getJSONObject("vip1").getString("price"));
        assertEquals("subs", PaymentClass.getSkuDetails("vip1").l());

        // An empty query still replies, with an empty products object and no success key.
        PaymentClass.GetOnlineList("{\"ids\":[],\"subIds\":[]}");
        assertEquals(0, lastReply().getJSONObject("products").length());
        assertFalse(lastReply().has("success"));
    }

    @Test
    public void callPayOfAnInappProductSavesConsumesAndLogsIt() throws Exception {
        offer("coins2", "vip2");
        TestStore.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        PaymentClass.callPay("{\"productId\":\"coins2\"}");
        JSONObject reply = lastReply();
        assertTrue(reply.getBoolean("success"));
        assertEquals("USD", reply.getString("currency"));
        assertEquals("$0.99", reply.getString("price"));
        // The order id is saved so that callReorder can resend it until callProductPayOver runs.
        assertEquals(reply.getString("OrderId"), prefs().getString("PayMentLastOrderId", ""));
        // An in-app product is consumed once it is bought.
        assertTrue(logs("GarvarioPayment").contains(CONSUMED));
        // The amount comes from price_amount_micros: 990000 micros is 0.99 USD.
        assertTrue(lastEvent().startsWith("purchase 0.99 USD Bundle[{"));
        assertTrue(lastEvent().contains("fb_iap_product_id=coins2"));
        assertTrue(lastEvent().contains("fb_iap_product_description=Coins pack"));
    }

    @Test
    public void callPayBranches() throws Exception {
        offer("coins3", "vip3");
        // With no outcome set, the flow answers with code USER_INPUT.
        PaymentClass.callPay("{\"productId\":\"coins3\"}");
        assertEquals("USER_INPUT", lastReply().getString("code"));

        TestStore.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        // A subscription is not consumed, and its event adds the subscription period.
        PaymentClass.callPay("{\"productId\":\"vip3\"}");
        assertTrue(lastReply().getBoolean("success"));
        assertFalse(logs("GarvarioPayment").contains(CONSUMED));
        assertTrue(lastEvent().contains("fb_iap_product_description=VIP pack"));
        assertTrue(lastEvent().contains("fb_iap_subs_period=P1M"));

        // A pending purchase replies PENDING and its product id goes into the saved pending set.
        TestStore.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        PaymentClass.callPay("{\"productId\":\"coins3\"}");
        assertEquals("PENDING", lastReply().getString("code"));
        assertEquals(Collections.singleton("coins3"), prefs().getStringSet("PayMentLastPending", null));

        // A product never queried has no details, so the call fails.
        PaymentClass.callPay("{\"productId\":\"never-queried\"}");
        assertFalse(lastReply().getBoolean("success"));
    }

    @Test
    public void callReorderResendsTheRecordUntilPayOver() throws Exception {
        offer("coins4", "vip4");
        TestStore.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        PaymentClass.callPay("{\"productId\":\"coins4\"}");
        String orderId = lastReply().getString("OrderId");
        // callReorder resends the saved record with the same order id.
        PaymentClass.callReorder("{}");
        assertEquals(orderId, lastReply().getString("OrderId"));
        PaymentClass.callProductPayOver("{}");
        // After callProductPayOver the record is gone, so callReorder answers No product.
        PaymentClass.callReorder("{}");
        assertEquals("No product", lastReply().getString("code"));
    }

    @Test
    public void callRestoreReportsPendingPurchasesNowPaid() throws Exception {
        offer("gems5", "vip5");
        BillingClient.addProduct(product("gold5", "inapp", "$1.99", 1990000, "Gold", null));
        // Querying only gold5 does not drop gems5, which is bought next.
        PaymentClass.GetOnlineList("{\"ids\":[\"gold5\"],\"subIds\":[]}");
        TestStore.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        PaymentClass.callPay("{\"productId\":\"gems5\"}");
        TestStore.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        PaymentClass.callPay("{\"productId\":\"gold5\"}");
        // Only gems5 becomes paid; gold5 stays pending.
        TestStore.completePendingPurchase("gems5");

        // Restore reports only the paid purchase and consumes it, leaving gold5 alone in the saved
        // pending set.
        PaymentClass.callRestore("{}");
        assertEquals(1, lastReply().getJSONArray("pids").length());
        assertEquals("gems5", lastReply().getJSONArray("pids").getJSONObject(0).getString("productId"));
        assertEquals(Collections.singleton("gold5"), prefs().getStringSet("PayMentLastPending", null));
        assertTrue(logs("GarvarioPayment").contains(CONSUMED));
    }

    @Test
    public void getReferrerDetailsAnswersTheStoreOrUnavailable() throws Exception {
        // With no referrer details set, the reply code is 1.
        PaymentClass.getReferrerDetails("{}");
        assertEquals(1, lastReply().getInt("code"));

        InstallReferrerClient.setReferrerDetails(
                new ReferrerDetails("utm_source=ads", 10, 20, false, 11, 21, "1.0"));
        PaymentClass.getReferrerDetails("{}");
        // Cleared straight away so later tests see no referrer details.
        InstallReferrerClient.setReferrerDetails(null);
        assertEquals(0, lastReply().getInt("code"));
        assertEquals("utm_source=ads", lastReply().getString("referrerUrl"));
        assertEquals(21, lastReply().getLong("appInstallServerTime"));
    }
}
