/*
 * Connects Google Play Billing and the Play Install Referrer service to a caller that sends string
 * messages and gets replies through SDKHandleClass.clientCall. Each static entry point decodes its
 * message into a parameter map, fills that map with results and hands it back. init must run
 * first, because it stores the single instance that every static entry point reads and starts the
 * billing connection. Requests pass through executeServiceRequest, which runs them on the
 * activity's UI thread once the service is connected. Product details fetched by GetOnlineList go
 * into a static cache that the purchase paths read later. The last purchase is kept in the
 * activity's private SharedPreferences so callReorder can resend it until callProductPayOver
 * clears it.
 */
package com.garvario.coinkings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed to the billing client builder in init, so purchase updates from any flow arrive at
 * onPurchasesUpdated on this object.
 */
public class PaymentClass implements PurchasesUpdatedListener {
    private static final String TAG = "GarvarioPayment";
    /**
     * Sentinel kept in mBillingClientResponseCode until the first setup callback in
     * startServiceConnection replaces it with the real result.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED  = -1;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    private BillingClient mBillingClient;

    /**
     * Becomes true only when setup finishes with OK and false on disconnect; executeServiceRequest
     * reads it to choose between running a request now and reconnecting first.
     */
    private boolean mIsServiceConnected;

    private AppActivity mActivity;
    private Set<String> mTokensToBeConsumed;
    /**
     * Assigned in init; every static entry point dereferences it, so none of them may run before
     * init.
     */
    public static PaymentClass instance;
    /**
     * Maps each product key to its details and is filled only by querySkuDetailsAsync and
     * GetOnlineList's callback; initiatePurchaseFlow and the purchase and restore callbacks look
     * products up here, so a product must be queried before it is bought.
     */
    static Map<String,SkuDetails> skudetails = new HashMap<>();
    
    /**
     * No-op base that callPay overrides; sku holds the product id that onPurchasesUpdated compares
     * with each incoming purchase's first product id.
     */
    static class SkuPurchaseFinishListener{
        String sku = "";
        void onPurchasesUpdated(BillingResult billingResult, Purchase purchase){

        }
    }
    
    /**
     * Holds at most one waiting purchase callback; a new callPay replaces any listener not yet
     * called, and onPurchasesUpdated clears it after use.
     */
    private static SkuPurchaseFinishListener _skuPurchaseFinishListener = null;

    /**
     * Reads an "ids" array of in-app products and a "subIds" array of subscriptions, queries both,
     * and replies with a "products" object keyed per product, each entry holding "price" and an
     * empty "priceCurrencySymbol".
     */
    public static void GetOnlineList(String messageToJava)
    {
        final Map paramDic = SDKHandleClass.getAttachParamDic(messageToJava);
        final JSONArray ids  = (JSONArray) paramDic.get("ids");
        final JSONArray subIds  = (JSONArray) paramDic.get("subIds");
        
        // With both lists empty there is nothing to query, so the reply goes out at once with an
        // empty products object and no "success" key.
        if(ids.length() <= 0 && subIds.length() <= 0)
        {
            paramDic.put("products", new JSONObject());
            SDKHandleClass.clientCall(paramDic);
            return;
        }

        List<String>  inappSkus = new ArrayList<>();
        // Elements are cast to String one at a time; a JSONException stops the loop and keeps the
        // ids already added.
        try {
            for (int i=0;i<ids.length();i++)
                inappSkus.add((String)ids.get(i));
        }catch (JSONException e)
        {
        }

        List<String>  subSkus = new ArrayList<>();
        try {
            for (int i=0;i<subIds.length();i++)
                subSkus.add((String)subIds.get(i));
        }catch (JSONException e)
        {
        }

        // querySkuDetailsAsync runs the in-app and subscription queries in turn and calls this
        // listener once with both lists merged, so the result checked here comes from the
        // subscription query.
        instance.querySkuDetailsAsync(inappSkus, subSkus, new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> inventory) {
                Log.d("GarvarioPayment", "GetList: Query inventory finished.");

                // Is it a failure?
                if (result.b() != 0) {
                    Log.e("GarvarioPayment", "GetOnlineList fail" + result.a());
                    if(paramDic != null)
                    {
                        paramDic.put("success", false);
                        SDKHandleClass.clientCall(paramDic);
                    }
                    return;
                }
                JSONObject priceList = new JSONObject();
                try
                {

                    // Each returned detail is cached again and becomes one priceList entry under
                    // details.i(), the same key the cache uses.
                    for (SkuDetails details : inventory)
                    {
                        skudetails.put(details.i(),details);
                        JSONObject onsku = new JSONObject();
                        onsku.put("price", details.f());
                        onsku.put("priceCurrencySymbol", "");
                        priceList.put(details.i(), onsku);
                    }
                    Log.d("GarvarioPayment", "onSkuDetailsResponse: "+priceList.toString());
                }catch (JSONException e)
                {
                    Log.d("GarvarioPayment", "Getlist error: "+ e.toString());
                }
                if(paramDic != null)
                {
                    paramDic.put("success", true);
                    paramDic.put("products", priceList);
                    SDKHandleClass.clientCall(paramDic);
                }

                Log.d("GarvarioPayment", "Initial inventory query finished; enabling main UI.");
            }
        });
    }

    /**
     * Registers a one-shot listener for productId and starts the billing flow; the reply is sent
     * later, from the listener, once onPurchasesUpdated routes the matching purchase to it.
     */
    public static void callPay(String messageToJava)
    {
        final Map paramDic = SDKHandleClass.getAttachParamDic(messageToJava);
        final String productId =  (String) paramDic.get("productId");
        paramDic.put("productId",productId);
        
        
        _skuPurchaseFinishListener = new SkuPurchaseFinishListener(){
            public void onPurchasesUpdated(BillingResult result, @Nullable Purchase purchase) {

                Log.d("GarvarioPayment", "Purchase finished: " + result.b());

                // Is it a failure?
                    if (result.b() != 0) {
                    complain("Error purchasing: " + result.a());
                    if(paramDic != null)
                    {
                        paramDic.put("success",false);
                        paramDic.put("code", result.b());
                        paramDic.put("msg", result.a());
                        // USER_INPUT 表示用户主动退出
                        if(result.b() == BillingClient.BillingResponseCode.USER_CANCELED)
                        {
                            paramDic.put("code", "USER_INPUT");
                        }
                        SDKHandleClass.clientCall(paramDic);
                    }
                    return;
                }

                Log.d("GarvarioPayment", "Purchase successful.");
                // Only the first product id of the purchase is used, as the preferences value, the
                // cache lookup key and the match in onPurchasesUpdated.
                String sku = purchase.i().get(0);

                // Three outcomes: a purchased state saves the purchase, consumes it where
                // applicable and replies success; a pending state records the product for
                // callRestore and replies with code "PENDING"; any other state replies failure
                // with that state as the code.
                if (purchase.e() == Purchase.PurchaseState.PURCHASED) {
                    String inapp_st = "inapp";
                    String orderId = purchase.b();
                    String purchaseData = purchase.c();
                    String dataSignature = purchase.h();
                    String token = purchase.g();

                    // These keys are committed before the reply so that callReorder can resend the
                    // same purchase until callProductPayOver removes them; commit writes
                    // synchronously.
                    SharedPreferences sharedPref = instance.mActivity.getPreferences(instance.mActivity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("PayMentLastProductId", sku);
                    editor.putString("PayMentLastOrderId", orderId);
                    editor.putString("PayMentLastPurchaseData", purchaseData);
                    editor.putString("PayMentLastDataSignature", dataSignature);
                    editor.putString("PayMentLastToken", token);
                    editor.commit();

                    // details comes from the static cache filled by the product queries and is
                    // dereferenced below for the consume check and for the currency and price
                    // fields.
                    SkuDetails details = getSkuDetails(sku);
                    FBSdk.logPurchase(purchase, details);

                    // Only products whose details.l() equals "inapp" are consumed; the others skip
                    // straight to the reply.
                    if(details.l().equals(inapp_st)) {
                        purchase.a();
                        ConsumeParams consumeParams =
                                ConsumeParams.b()
                                        .a(token)
                                        .a();

                        // The consume callback only logs, and the reply below is sent without
                        // waiting for consumption to finish.
                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                if (billingResult != null) {
                                    Log.d("GarvarioPayment", "Consumption finished. Purchase: ConsumeResponseListener" + billingResult.b());
                                }
                            }
                        };
                        instance.mBillingClient.a(consumeParams, listener);
                    }

                    if(paramDic != null)
                    {
                        paramDic.put("success",true);

                        paramDic.put("productId", purchase.i().get(0));
                        paramDic.put("OrderId", orderId);
                        paramDic.put("PurchaseData", purchaseData);
                        paramDic.put("DataSignature", dataSignature);
                        paramDic.put("Token", token);
                        paramDic.put("code", result.b());
                        paramDic.put("msg", result.a());
                        paramDic.put("currency", details.h());
                        paramDic.put("price", details.f());
                        Log.d("GarvarioPayment", "onPurchasesUpdated: "+paramDic.toString());
                        SDKHandleClass.clientCall(paramDic);
                    }

                }
                else if(purchase.e() == Purchase.PurchaseState.PENDING){
                    if(paramDic != null)
                    {
                        paramDic.put("success",false);
                        paramDic.put("code", "PENDING");
                        paramDic.put("msg", "purchase pending");
                        
                        SharedPreferences sharedPref =  instance.mActivity.getPreferences(instance.mActivity.MODE_PRIVATE);

                        // A copy is edited because the set returned by getStringSet must not be
                        // changed in place; adding a sku already in the set leaves it unchanged.
                        Set<String> PayMentLastPending = new HashSet<>(sharedPref.getStringSet("PayMentLastPending",new HashSet<String>()));
                        PayMentLastPending.add(sku);

                        sharedPref = instance.mActivity.getPreferences(instance.mActivity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putStringSet("PayMentLastPending", PayMentLastPending);

                        editor.commit();
                        SDKHandleClass.clientCall(paramDic);
                    }
                }
                else {
                    complain("Error purchasing: purchase.getPurchaseState(): " + purchase.e());
                    if(paramDic != null)
                    {
                        paramDic.put("success", false);
                        paramDic.put("code", purchase.e());
                        paramDic.put("msg", "wrong pruchase state");

                        SDKHandleClass.clientCall(paramDic);
                    }
                }

            }
        } ;

        // Both the listener and its sku are set before the flow starts, so the first
        // onPurchasesUpdated already has the product to match.
        _skuPurchaseFinishListener.sku = productId;
        instance.initiatePurchaseFlow(productId);
    }

    /**
     * Removes the stored last-purchase keys, including a price key and a currency key that nothing
     * in this class writes, and always replies success; afterwards callReorder replies "No
     * product".
     */
    public static void callProductPayOver(String messageToJava)
    {
        final Map paramDic = SDKHandleClass.getAttachParamDic(messageToJava);
        SharedPreferences sharedPref =  instance.mActivity.getPreferences(instance.mActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove("PayMentLastProductId");
        editor.remove("PayMentLastOrderId");
        editor.remove("PayMentLastPurchaseData");
        editor.remove("PayMentLastDataSignature");
        editor.remove("PayMentLastToken");
        editor.remove("PayMentLastPurchasePrice");
        editor.remove("PayMentLastPruchaseCurrency");

        editor.commit();

        paramDic.put("success", true);
        SDKHandleClass.clientCall(paramDic);
    }


    /**
     * Resends the purchase that callPay last stored, with code 0 and msg "success"; with no stored
     * product id, because none was saved or callProductPayOver cleared it, it replies failure with
     * "No product".
     */
    public static void callReorder(String messageToJava)
    {
        final Map paramDic = SDKHandleClass.getAttachParamDic(messageToJava);
        SharedPreferences sharedPref = instance.mActivity.getPreferences(instance.mActivity.MODE_PRIVATE);
        String productId = sharedPref.getString("PayMentLastProductId", "");
        String orderId = sharedPref.getString("PayMentLastOrderId", "");
        String purchaseData = sharedPref.getString("PayMentLastPurchaseData", "");
        String dataSignature = sharedPref.getString("PayMentLastDataSignature", "");
        String token = sharedPref.getString("PayMentLastToken", "");

        // Only the product id is checked; the other fields fall back to empty strings when their
        // keys are absent.
        if (productId != null && !productId.isEmpty() && paramDic != null) {
            paramDic.put("success", true);
            paramDic.put("productId", productId);
            paramDic.put("OrderId", orderId);
            paramDic.put("PurchaseData", purchaseData);
            paramDic.put("DataSignature", dataSignature);
            paramDic.put("Token", token);
            paramDic.put("code", 0);
            paramDic.put("msg", "success");

            SDKHandleClass.clientCall(paramDic);
            return;
        }

        if (paramDic != null) {
            paramDic.put("success", false);
            paramDic.put("code", "No product");
            paramDic.put("msg", "No product");
            SDKHandleClass.clientCall(paramDic);
        }
    }

    /**
     * Lists owned in-app purchases, consumes them, reports those that callPay recorded as pending
     * and that are now purchased, then rewrites the stored pending set.
     */
    public static void callRestore(String messageToJava)
    {
        final Map paramDic = SDKHandleClass.getAttachParamDic(messageToJava);

        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // The runnable runs on the UI thread through executeServiceRequest and waits here
                // for the result, which is why the elapsed time is logged.
                Purchase.PurchasesResult purchasesResult = instance.mBillingClient.b(BillingClient.SkuType.INAPP);
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime)
                        + "ms");
                // Bad result code: report and quit
                if (purchasesResult.c() != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "Billing client was null or result code (" + purchasesResult.c()
                            + ") was bad - quitting");
                    paramDic.put("success",false);
                    paramDic.put("code", purchasesResult.c());
                    paramDic.put("msg", purchasesResult.a().a());
                    SDKHandleClass.clientCall(paramDic);
                    return;
                }

                Log.d("GarvarioPayment", "Query inventory was successful.");

                try {
                    SharedPreferences sharedPref =  instance.mActivity.getPreferences(instance.mActivity.MODE_PRIVATE);
                    // The pending set is rebuilt from scratch: with stored {"a","b"}, "a" still
                    // not purchased and "b" purchased, newPending becomes {"a"} and "b" is
                    // reported; a stored id the query no longer returns drops out.
                    Set<String> PendingPro = new HashSet<>(sharedPref.getStringSet("PayMentLastPending",new HashSet<String>()));
                    Set<String> newPending = new HashSet<>();
                    
                    JSONArray pids = new JSONArray();
                    for(Purchase purchase:purchasesResult.b())
                    {
                        String productID = purchase.i().get(0);
                        // Still-pending purchases are kept for later and not consumed
                        if(PendingPro.contains(productID) && purchase.e() != Purchase.PurchaseState.PURCHASED)
                        {
                            newPending.add(productID);
                            continue;
                        }
                        else if(PendingPro.contains(productID) && purchase.e() == Purchase.PurchaseState.PURCHASED){
                            JSONObject object = new JSONObject();
                            object.put("productId", purchase.i().get(0));
                            object.put("OrderId", purchase.b());
                            object.put("PurchaseData", purchase.c());
                            object.put("DataSignature", purchase.h());
                            object.put("Token", purchase.g());
                            pids.put(object);
                            
                            FBSdk.logPurchase(purchase, getSkuDetails(purchase.i().get(0)));
                        }

                        Log.d("GarvarioPayment","Consume pruchase"+productID);
                        String token = purchase.g();

                        purchase.a();
                        ConsumeParams consumeParams =
                                ConsumeParams.b()
                                        .a(token)
                                        .a();

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                if (billingResult != null) {
                                    Log.d("GarvarioPayment", "Consumption finished. Purchase: ConsumeResponseListener" + billingResult.b());
                                }
                            }
                        };

                        instance.mBillingClient.a(consumeParams, listener);
                    }
                    
                    // Written after the loop, so the stored set holds exactly the still-pending
                    // products seen in this query.
                    sharedPref = instance.mActivity.getPreferences(instance.mActivity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putStringSet("PayMentLastPending", newPending);
                    editor.commit();

                    if(paramDic != null)
                    {
                        paramDic.put("success", true);
                        paramDic.put("pids", pids);
                        paramDic.put("code", 0);
                        paramDic.put("msg", "success");
                        SDKHandleClass.clientCall(paramDic);
                    }
                } catch (Exception e) {
                    Log.d("GarvarioPayment", "Consumption fail."+e.getMessage());
                }
            }
        };
        instance.executeServiceRequest(queryToExecute);
        
    }
    
    /**
     * Logs under the class tag with a marker prefix and sends nothing back to the caller.
     */
    static void complain(String message) {
        Log.e("GarvarioPayment", "**** Pay Error: " + message);
    }

    /**
     * With no client, before init or after onDestroy, the request is dropped. When connected it
     * runs on the UI thread; otherwise startServiceConnection runs it only if setup returns OK, so
     * it is dropped when setup fails.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mBillingClient == null)
            return;
        if (mIsServiceConnected) {
            mActivity.runOnUiThread(runnable);
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Connects to the install referrer service and replies with the referrer fields plus code OK,
     * or with only a code when reading fails or the service is unusable; each handled branch ends
     * the connection after replying.
     */
    public static void getReferrerDetails(String messageToJava) {
        Log.d("GarvarioPayment", "getReferrerDetails start");
        final Map paramDic = SDKHandleClass.getAttachParamDic(messageToJava);
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(PaymentClass.instance.mActivity).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only the three codes handled below send paramDic.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        Log.d("GarvarioPayment", "getReferrerDetails OK");
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                            long referrerClickSererTime = response.getReferrerClickTimestampServerSeconds();
                            long appInstallServerTime = response.getInstallBeginTimestampServerSeconds();
                            String installVersion = response.getInstallVersion();
                            
                            paramDic.put("code", InstallReferrerClient.InstallReferrerResponse.OK);
                            paramDic.put("referrerUrl", referrerUrl);
                            paramDic.put("referrerClickTime", referrerClickTime);
                            paramDic.put("appInstallTime", appInstallTime);
                            paramDic.put("instantExperienceLaunched", instantExperienceLaunched);
                            paramDic.put("referrerClickSererTime", referrerClickSererTime);
                            paramDic.put("appInstallServerTime", appInstallServerTime);
                            paramDic.put("installVersion", installVersion);
                            
                            SDKHandleClass.clientCall(paramDic);
                            referrerClient.endConnection();
                        } catch (RemoteException e) {
                            // 处理错误
                            Log.d("GarvarioPayment", "getReferrerDetails error");
                            e.printStackTrace();
                            
                            // -1 marks a RemoteException while reading the details; none of the
                            // referrer fields are set in that case.
                            paramDic.put("code", -1);
                            
                            SDKHandleClass.clientCall(paramDic);
                            referrerClient.endConnection();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        Log.d("GarvarioPayment", "getReferrerDetails FEATURE_NOT_SUPPORTED");
                        
                        paramDic.put("code", InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
                        
                        SDKHandleClass.clientCall(paramDic);
                        referrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection could not be established
                        Log.d("GarvarioPayment", "getReferrerDetails SERVICE_UNAVAILABLE");
                        
                        paramDic.put("code", InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE);
                        
                        SDKHandleClass.clientCall(paramDic);
                        referrerClient.endConnection();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    /**
     * Returns null for any product that has not been cached by a product query.
     */
    public static SkuDetails getSkuDetails(String productId) {
      return  PaymentClass.skudetails.get(productId);
    }
    
    /**
     * Returns true only when result.b() equals OK; any other value is logged as a warning and
     * gives false.
     */
    public boolean areSubscriptionsSupported()
    {

        BillingResult result = mBillingClient.a("subscriptions");
        if (result.b() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + result.b());
        }
        return result.b() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Stays -1 until the first setup callback, then holds the latest setup's result, failures
     * included.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }


    public Context getContext() {
        return mActivity;
    }

    /**
     * Sets instance before anything else so the static entry points can reach this object, builds
     * the billing client with this object as its purchases listener, then connects; the success
     * runnable only logs.
     */
    public void init(AppActivity garvario) {
        instance = this;
        Log.d("GarvarioPayment", "Creating Billing client.");
        this.mActivity = garvario;
        mBillingClient = BillingClient.a(mActivity).b().a(this).a();

        Log.d("GarvarioPayment", "Starting setup.");
        
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                Log.d("GarvarioPayment", "Setup successful.");
            }
        });
    }

    /**
     * The flow parameters use the cached details for skuId, so GetOnlineList must already have
     * returned this product.
     */
    public void initiatePurchaseFlow(final String skuId) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                Log.d("GarvarioPayment", "Launching in-app purchase flow" + skuId);
                BillingFlowParams purchaseParams = BillingFlowParams.b()
                        .a(getSkuDetails(skuId))
                        .a();
                mBillingClient.a(mActivity, purchaseParams);
            }
        };
        executeServiceRequest(purchaseFlowRequest);
    }

    /**
     * Once mBillingClient is null, executeServiceRequest drops every request, and a second call to
     * this method does nothing.
     */
    public void onDestroy() {
        Log.d("GarvarioPayment", "Destroying the manager.");
        if (mBillingClient != null) {
            mBillingClient.a();
            mBillingClient = null;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if(billingResult.b() == BillingClient.BillingResponseCode.OK)
        {
            if(_skuPurchaseFinishListener != null)
            {
                for(Purchase pro : purchases)
                {
                    if(pro.i().get(0).equals(_skuPurchaseFinishListener.sku))
                    {
                        _skuPurchaseFinishListener.onPurchasesUpdated(billingResult, pro);
                        break;
                    }
                }
                _skuPurchaseFinishListener = null;
            }
        }else
        {
            if(_skuPurchaseFinishListener != null)
            {
                _skuPurchaseFinishListener.onPurchasesUpdated(billingResult,null);
                _skuPurchaseFinishListener = null;
            }
        }
    }
    
    /**
     * Runs two queries in sequence: the in-app ids first, then the subscription ids from inside
     * the first callback. Both results go into the cache and into retList, and listener is called
     * once with the subscription query's result and the merged list.
     */
    public void querySkuDetailsAsync(final List<String> inappSkuList, final List<String> subSkuList, final SkuDetailsResponseListener listener) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                final SkuDetailsParams.Builder inparams = SkuDetailsParams.c();
                inparams.a(inappSkuList).a(BillingClient.SkuType.INAPP);
               
                mBillingClient.a(inparams.a(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        List<SkuDetails> retList = new ArrayList<>();
                        // A null list becomes empty so that addAll and the caching loop still run.
                        if (skuDetailsList == null) {
                            skuDetailsList = new ArrayList<SkuDetails>() {
                            };
                        }
                        retList.addAll(skuDetailsList);
                        for (SkuDetails det : skuDetailsList){
                            PaymentClass.skudetails.put(det.i(),det);
                        }

                        final SkuDetailsParams.Builder subsparams = SkuDetailsParams.c();
                        subsparams.a(subSkuList).a(BillingClient.SkuType.SUBS);
                        
                        mBillingClient.a(subsparams.a(), new SkuDetailsResponseListener(){
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,  List<SkuDetails> skuDetailsList) {
                                if (skuDetailsList == null) {
                                    skuDetailsList = new ArrayList<>();
                                }

                                retList.addAll(skuDetailsList);
                                for (SkuDetails det : skuDetailsList){
                                    PaymentClass.skudetails.put(det.i(),det);
                                }
                                listener.onSkuDetailsResponse(billingResult, retList);
                            }
                        });
                    }
                });
            }
        };

        executeServiceRequest(queryRequest);
    }


    /**
     * Sets the connected flag and runs executeOnSuccess on the UI thread only when setup returns
     * OK, and records the response code on every outcome. A disconnect only clears the flag;
     * reconnection waits until executeServiceRequest is called again.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.a(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("GarvarioPayment", "Setup finished. Response code: " + billingResult.b());

                if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        mActivity.runOnUiThread(executeOnSuccess);
                    }
                }
                mBillingClientResponseCode = billingResult.b();
            }
            @Override
            public  void  onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }
}
