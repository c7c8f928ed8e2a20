/*
 * Bridges a game's string-encoded requests to the Facebook Android SDK: app-event and purchase
 * logging, login and profile lookup, friend lists, reading app requests, and link, photo and
 * game-request sharing. Each public entry point parses its argument with
 * SDKHandleClass.getAttachParamDic into a map, fills in results, and passes that same map to
 * SDKHandleClass.clientCall, often from an asynchronous SDK callback. init must run first because
 * it assigns the static activity, logger, dialogs and three callback managers that the other
 * methods read. The host activity must forward results through onActivityResult for login and
 * dialog callbacks to fire. Share methods wrap their dialog in a Runnable so it can run at once or
 * after a publish-permission login.
 */
package com.garvario.coinkings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.InternalAppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBSdk {
    /**
     * Set by init and used for login, asset and cache-directory access, and posting to the UI
     * thread; it stays null until init runs.
     */
    public static Activity activity;
    /**
     * Created in init; every event and purchase log in this class goes through this one logger.
     */
    static AppEventsLogger logger ;
    static InternalAppEventsLogger IntLogger;
    /**
     * Both dialogs are built once in init against the same activity and reused; each share call
     * registers its own callback on them just before showing.
     */
    static GameRequestDialog requestDialog;
    static ShareDialog shareDialog;


    /**
     * Three separate managers keep plain login, dialog results and the publish-permission login
     * apart; onActivityResult feeds every result to all three.
     */
    static CallbackManager loginCallbackManager;
    static CallbackManager shareCallbackManager;
    static CallbackManager shareLoginCallbackManager;

    private static final String PUBLIC_PERMISSION = "publish_actions";
    public static void onDestroy()
    {
    }

    /**
     * Must run before any other method here, since all of them read the statics it assigns. The
     * logger's user id is set from the device id that SDKHandleClass.getDeviceId returns.
     */
    public static void init(Activity act) {
        FacebookSdk.sdkInitialize(act);
        activity = act;
        logger = AppEventsLogger.newLogger(activity);
        AppEventsLogger.setUserID(SDKHandleClass.getDeviceId());
        loginCallbackManager = CallbackManager.Factory.create();
        shareCallbackManager = CallbackManager.Factory.create();
        shareLoginCallbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(act);
        requestDialog = new GameRequestDialog(act);
    }

    /**
     * Expects an encoded string whose map holds "eventName" and a "parameters" JSON object. Six
     * names are translated to SDK standard events with their own keys; any other name is logged as
     * a custom event with every parameter copied as a string. The same map is then passed to
     * clientCall, whichever branch ran.
     */
    public static void logEvent(String paramString)
    {
        Map paramDic = SDKHandleClass.getAttachParamDic(paramString);

        String eventName = (String) paramDic.get("eventName");
        JSONObject parameters =  (JSONObject) paramDic.get("parameters");

        // Filled on every call but read only by the custom-event branch; the standard branches
        // build their own bundles. optString turns numbers into text, e.g. {"score":12} gives
        // "score" -> "12".
        Bundle parameterBundle = new Bundle();

        Iterator keys = parameters.keys();

        for( ; keys.hasNext();)
        {
            String k = (String)keys.next();
            String vv = parameters.optString(k);
            parameterBundle.putString(k, vv);
        }


        Log.d("FBSDK", "logEvent: "+eventName + parameters.toString());

        // Example: eventName "AchieveLevel" with parameters {"level":"7"} logs
        // fb_mobile_level_achieved with fb_level "7"; a missing level key yields an empty string
        // from optString.
        if(eventName.equals("AchieveLevel"))
        {
            Log.d("standardEvent", "logEvent: "+eventName);
            Bundle p = new Bundle();
            String level = parameters.optString("level");
            p.putString("fb_level", level);
            logger.logEvent("fb_mobile_level_achieved", p);
        }
        else if(eventName.equals("CompleteTutorial"))
        {
            Log.d("standardEvent", "logEvent: "+eventName);
            Bundle param = new Bundle();
            // Tutorial completion always reports success; incoming parameters are ignored in this
            // branch.
            param.putString("fb_success", "1");
            Log.d("standardEvent", "param: "+ param.toString());
            logger.logEvent("fb_mobile_tutorial_completion", param);
        }
        else if(eventName.equals("InitiateCheckout"))
        {
            Log.d("standardEvent", "logEvent: "+eventName);
            Bundle p = new Bundle();

            // Incoming keys id, type, currency, sum and numItems are renamed to the SDK's keys;
            // _valueToSum carries the sum as given, still a string.
            String resultId = parameters.optString("id");
            String resultContentType = parameters.optString("type");
            String resultCurrency = parameters.optString("currency");
            String resultSum = parameters.optString("sum");
            String resultNum = parameters.optString("numItems");


            p.putString("fb_content_id", resultId);
            p.putString("fb_num_items", resultNum);
            p.putString("fb_content_type", resultContentType);
            p.putString("fb_currency", resultCurrency);
            p.putString("_valueToSum", resultSum);

            Log.d("standardEvent", "param: "+ p.toString());

            logger.logEvent("fb_mobile_initiated_checkout", p);

        }
        else if(eventName.equals("Purchase"))
        {
            Log.d(" ", "logEvent: "+eventName);
            Bundle p = new Bundle();

            // The purchase branch reads different incoming keys than checkout (productId, product
            // and times) but writes the same outgoing keys.
            String resultId = parameters.optString("productId");
            String resultContentType = parameters.optString("product");
            String resultCurrency = parameters.optString("currency");
            String resultSum = parameters.optString("sum");
            String resultNum = parameters.optString("times");


            p.putString("fb_content_id", resultId);
            p.putString("fb_num_items", resultNum);
            p.putString("fb_content_type", resultContentType);
            p.putString("fb_currency", resultCurrency);
            p.putString("_valueToSum", resultSum);

            Log.d("standardEvent", "param: "+ p.toString());

            logger.logEvent("fb_mobile_purchase", p);

        }
        else if(eventName.equals("Subscribe"))
        {
            Log.d("standardEvent", "logEvent: "+eventName);
            Bundle p = new Bundle();

            String resultSubId = parameters.optString("productId");

            String resultCurrency = parameters.optString("currency");
            String resultSum = parameters.optString("sum");

            // The product id is written under three keys: subscription id, in-app product id and
            // content id. The event name sent is the plain string Subscribe, not an fb_mobile
            // constant.
            p.putString("fb_subscription_id", resultSubId);

            p.putString("fb_iap_product_id", resultSubId);
            p.putString("fb_content_id", resultSubId);

            p.putString("fb_currency", resultCurrency);
            p.putString("_valueToSum", resultSum);


            logger.logEvent("Subscribe", p);
        }
        else if(eventName.equals("StartTrail"))
        {
            Log.d("standardEvent", "logEvent: "+eventName);
            // The incoming name StartTrail is logged as StartTrial, with the same three product-id
            // keys, currency and sum as Subscribe.
            Bundle p = new Bundle();

            String resultSubId = parameters.optString("productId");

            String resultCurrency = parameters.optString("currency");
            String resultSum = parameters.optString("sum");

            p.putString("fb_subscription_id", resultSubId);

            p.putString("fb_iap_product_id", resultSubId);
            p.putString("fb_content_id", resultSubId);

            p.putString("fb_currency", resultCurrency);
            p.putString("_valueToSum", resultSum);

            logger.logEvent("StartTrial", p);
        }
        else {

            Log.d("customEvent", "logEvent: "+eventName);
            // Unrecognised names pass straight through, so eventName is used verbatim as the SDK
            // event name together with the copied bundle.
            logger.logEvent(eventName, parameterBundle);
        }

        // Reached after every branch, so the caller gets its map back once per logEvent call
        // unless an exception escapes earlier.
        SDKHandleClass.clientCall(paramDic);
    }

    /**
     * Logs a completed purchase with the amount derived from the store details. If reading the
     * price throws, nothing is logged. Any later exception, including a currency code that
     * Currency.getInstance rejects, is caught and the log is skipped.
     */
    public static void logPurchase(Purchase purchase, SkuDetails details)
    {
        long priceAmountMicros;
        try {
            priceAmountMicros = details.g();
        } catch (Exception e) {
            return;
        }
        // The price arrives as a whole number of millionths; dividing by 1,000,000 gives the
        // amount, e.g. 4990000 becomes 4.99.
        double quantity = priceAmountMicros / 1000000.0D;

        try {
            String currency = details.h();

            Bundle param = new Bundle(1);
            // Only the first element of the list from purchase.i() is recorded under
            // fb_iap_product_id; an empty list throws and is caught below, so nothing is logged.
            param.putCharSequence("fb_iap_product_id", purchase.i().get(0));
            param.putCharSequence("fb_iap_purchase_time", String.valueOf(purchase.f()));
            param.putCharSequence("fb_iap_purchase_token", purchase.g());
            param.putCharSequence("fb_iap_package_name", purchase.d());
            param.putCharSequence("fb_iap_product_title", details.k());
            param.putCharSequence("fb_iap_product_description", details.a());

            String type = details.l();
            param.putCharSequence("fb_iap_product_type", type);
            // Subscription-only keys are added when the type string equals "subs"; other types
            // carry just the common product fields.
            if (type.equals("subs")) {
                param.putCharSequence("fb_iap_subs_auto_renewing", String.valueOf(purchase.j()));
                param.putCharSequence("fb_iap_subs_period", details.j());
                param.putCharSequence("fb_free_trial_period", details.b());
                String introductoryPricePeriod = "" + details.d();
                if (!introductoryPricePeriod.isEmpty()) {
                    param.putCharSequence("fb_intro_price_amount_micros", String.valueOf(details.c()));
                    param.putCharSequence("fb_intro_price_cycles", introductoryPricePeriod);
                }
            }

            if (type.equals("subs")) {
                // fb_currency goes into the bundle only for subscriptions; for other types the
                // currency reaches the SDK solely through the Currency argument of logPurchase.
                param.putString("fb_currency", currency);
            }
            logger.logPurchase(BigDecimal.valueOf(quantity), Currency.getInstance(currency), param);
        } catch (Exception e) {
        }
    }

    /**
     * Must be called from the host activity's onActivityResult, because the SDK delivers login and
     * dialog outcomes only through these managers. Each result is offered to all three managers.
     */
    public static void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        shareCallbackManager.onActivityResult(requestCode, responseCode, data);
        loginCallbackManager.onActivityResult(requestCode, responseCode, data);
        shareLoginCallbackManager.onActivityResult(requestCode, responseCode, data);

    }

    /**
     * Starts an interactive login for public_profile and user_friends. When the profile is
     * available, the reply carries userId, first name, a 100x100 avatar URI, the default locale
     * string and the full name.
     */
    public static void login(String paramString)
    {

        final Map<String,Object> paramDic = SDKHandleClass.getAttachParamDic(paramString);

        final LoginManager manager = LoginManager.getInstance();
        // Logging out first clears any current session, so the login below starts from no session.
        manager.logOut();

        Log.d("jswrapper", "log out success") ;

        // Registered again on every call, with a callback closed over this call's map; login
        // outcomes reach it only through loginCallbackManager via onActivityResult.
        LoginManager.getInstance().registerCallback(
                loginCallbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        Log.d("jswrapper", "login success") ;

                        // userId comes from the fresh access token, so it is in the map before any
                        // profile lookup.
                        String userId = loginResult.getAccessToken().getUserId();
                        paramDic.put("userId", userId);


                        // The profile can lag behind the access token right after login; if it is
                        // already loaded, the reply goes out at once.
                        final Profile profile = Profile.getCurrentProfile();
                        if( profile != null){
                            paramDic.put("name", profile.getFirstName());
                            paramDic.put("avatar",profile.getProfilePictureUri(100,100).toString()  );
                            // country is the device's default locale, e.g. en_US, not a value from
                            // the Facebook profile.
                            paramDic.put("country", Locale.getDefault().toString());
                            paramDic.put("fullName", profile.getName());
                            SDKHandleClass.clientCall(paramDic);
                        }
                        else
                        {
                            // Otherwise wait for the first profile change. A null new profile
                            // removes userId, so that reply carries no user fields. stopTracking
                            // after that first change keeps it to one reply.
                            ProfileTracker profileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {

                                    Profile.setCurrentProfile(newProfile);
                                    if( newProfile != null)
                                    {
                                        paramDic.put("name", newProfile.getFirstName());
                                        paramDic.put("avatar",newProfile.getProfilePictureUri(100,100).toString()  );
                                        paramDic.put("country", Locale.getDefault().toString());
                                        paramDic.put("fullName", newProfile.getName());
                                        SDKHandleClass.clientCall(paramDic);
                                    }
                                    else
                                    {
                                        paramDic.remove("userId");
                                        SDKHandleClass.clientCall(paramDic);
                                    }
                                    stopTracking();
                                }
                            };
                        }
                    }



                    @Override
                    public void onCancel() {
                        // Cancel and error reply with the map as parsed, without userId.
                        Log.d("jswrapper", "log in onCancel") ;

                        SDKHandleClass.clientCall(paramDic);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.d("jswrapper", "log in onError") ;
                        SDKHandleClass.clientCall(paramDic);
                    }
                }
        );

        // The login is started only after the callback above is registered, so its result has
        // somewhere to go.
        manager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    /**
     * Reads the cached token and profile without showing any UI. With no token or an expired one,
     * the map goes back unchanged; with a token but no loaded profile, only userId is added.
     */
    public static void getUserInfo(String paramString)
    {
        final Map<String,Object> paramDic = SDKHandleClass.getAttachParamDic(paramString);

        final AccessToken token = AccessToken.getCurrentAccessToken();

        if( ! (token == null || token.isExpired()) )
        {
            String userId = token.getUserId();
            paramDic.put("userId", userId);


            final Profile profile = Profile.getCurrentProfile();
            if( profile != null){
                paramDic.put("name", profile.getFirstName());
                paramDic.put("avatar",profile.getProfilePictureUri(100,100).toString()  );
                paramDic.put("country", Locale.getDefault().toString());
                paramDic.put("fullName", profile.getName());
                SDKHandleClass.clientCall(paramDic);
            }
            else
            {
                SDKHandleClass.clientCall(paramDic);
            }
        }
        else
        {
            SDKHandleClass.clientCall(paramDic);
        }
    }

    ////////////////////////////////////FRIENDS///////////////////////////////////////////////////

    public static void getFriends(final String paramString){

        // Each call's pending map is handed on to its paging callbacks, so a second call before
        // the first one finishes gets its own reply.
        final Map<String,Object> paramDic = SDKHandleClass.getAttachParamDic(paramString);

        // Shared accumulator for every page of this call; each page appends to it, and the final
        // reply attaches it as ids.
        final JSONArray ids = new JSONArray();

        GraphRequest request =
                GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONArrayCallback() {
                            @Override
                            public void onCompleted(
                                    JSONArray jsonArray,
                                    GraphResponse response) {

                                // A failure on the first page still replies, with ids empty, so
                                // the caller is answered once.
                                if(response.getError() != null){
                                    paramDic.put("ids", ids);
                                    SDKHandleClass.clientCall(paramDic);
                                    return;
                                }
                                JSONObject object = response.getJSONObject();

                                if(object == null)
                                {
                                    paramDic.put("ids", ids);
                                    SDKHandleClass.clientCall(paramDic);
                                    return;
                                }

                                // Example: a page whose data is [{"id":"11"},{"id":"22"}] appends
                                // "11" and "22". A 60-friend list served as pages of 25, 25 and 10
                                // finishes in getFriendsNextPaging after three responses.
                                addFriend(ids, object.optJSONArray("data"));

                                // getRequestForPagedResults returns null when the response has no
                                // next-page link, which ends the chain here.
                                GraphRequest nextDataRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                                if(nextDataRequest != null)
                                {
                                    getFriendsNextPaging(paramDic, ids, nextDataRequest);
                                }
                                else
                                {
                                    paramDic.put("ids", ids);
                                    SDKHandleClass.clientCall(paramDic);
                                }
                            }
                        });
        request.setHttpMethod(HttpMethod.GET);
        request.executeAsync();
    }

    /**
     * Each page sets the callback on the next page's request and fires it asynchronously, so there
     * is no stack growth. Only the last page, or one that fails, replies into the call's map.
     */
    static void getFriendsNextPaging(final Map<String,Object> paramDic, final JSONArray array, GraphRequest nextDataRequest)
    {
        nextDataRequest.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if(response.getError() != null){
                    paramDic.put("ids", array);
                    SDKHandleClass.clientCall(paramDic);
                    return;
                }

                JSONObject object = response.getJSONObject();

                // A page with an error or no JSON body ends paging early; ids gathered from
                // earlier pages are still returned.
                if(object != null)
                {
                    addFriend(array, object.optJSONArray("data"));

                    GraphRequest nextDataRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                    if(nextDataRequest != null)
                    {
                        getFriendsNextPaging(paramDic, array, nextDataRequest);
                    }
                    else
                    {
                        paramDic.put("ids", array);
                        SDKHandleClass.clientCall(paramDic);
                    }
                }
                else {
                    paramDic.put("ids", array);
                    SDKHandleClass.clientCall(paramDic);
                }
            }
        });
        nextDataRequest.setHttpMethod(HttpMethod.GET);
        nextDataRequest.executeAsync();
    }

    /**
     * Appends the id of each entry in a page's data array. A null array is ignored. A
     * JSONException, such as an entry lacking "id", ends the loop but keeps the ids already
     * appended, and is swallowed so paging continues.
     */
    static void addFriend(JSONArray ids, JSONArray jsonFriends){
        if( jsonFriends == null)
            return;


        try {
            for (int i = 0; i < jsonFriends.length(); i++) {
                JSONObject objectData = (JSONObject) jsonFriends.get(i);
                ids.put( objectData.get("id"));
            }

        } catch (JSONException e) {

        }
    }

    ////////////////////////////QUERY/////////////////////////////////////////////////

    public static void getQuery(final String paramString)
    {
        // Fetches the current user's app requests. If any exist, it parses the first one's data
        // string into a map returned under "query" and deletes that request, so the next call sees
        // the following one. success is true whenever the fetch returns a JSON body, even with no
        // requests and so no query key.
        final Map<String,Object> paramDic = SDKHandleClass.getAttachParamDic(paramString);

        GraphRequest requestNode = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "me/apprequests",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        if(response.getError() != null)
                        {
                            paramDic.put("success", false);
                            SDKHandleClass.clientCall(paramDic);
                            return;
                        }

                        JSONObject object = response.getJSONObject();
                        if(object == null)
                        {
                            paramDic.put("success", false);
                            SDKHandleClass.clientCall(paramDic);
                            return;
                        }

                        if (object.optJSONArray("data").length() > 0) {
                            // The data string read here is the kind shareInvite and sharePlayers
                            // attach with setData, and it must be in the format getAttachParamDic
                            // parses.
                            String queryString = object.optJSONArray("data").optJSONObject(0).optString("data");
                            Map<String,Object> q = SDKHandleClass.getAttachParamDic(queryString);
                            paramDic.put("query",q);

                            // delete the request once it has been read
                            GraphRequest requestDel = GraphRequest.newGraphPathRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    object.optJSONArray("data").optJSONObject(0).optString("id"),
                                    null);
                            // The delete is fire-and-forget with a null callback. The reply below
                            // does not wait for it, and a failed delete leaves the request to be
                            // read again by a later call.
                            requestDel.setHttpMethod(HttpMethod.DELETE);
                            requestDel.executeAsync();
                        }

                        paramDic.put("success", true);
                        SDKHandleClass.clientCall(paramDic);
                    }
                });

        requestNode.setHttpMethod(HttpMethod.GET);
        requestNode.executeAsync();
    }

    ////////////////////////////SHARE/////////////////////////////////////////////////

    public static void share(final String paramString)
    {
        // Shares a link through the share dialog. The reply carries success true; or success false
        // with cancel true; or success false with the error message in msg.
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(paramString);
        final String url = (String) paramDic.get("url");

        final FacebookCallback<Sharer.Result>  callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                paramDic.put("success", true);
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void onCancel() {
                paramDic.put("success", false);
                paramDic.put("cancel", true);
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void onError(FacebookException error) {
                paramDic.put("success", false);
                paramDic.put("msg", error.getMessage());
                SDKHandleClass.clientCall(paramDic);
            }
        };

        // Wrapped in a Runnable so the same dialog code can run either immediately or from the
        // success callback of shareLogin.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ShareLinkContent content =
                        new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(url))
                                .build();

                // Registering right before show binds this call's map to the reused dialog.
                shareDialog.registerCallback(shareCallbackManager, callback);
                shareDialog.show(content);
            }
        };

        // hasPublishPermission returns true, so the dialog opens directly; the shareLogin branch
        // is reached only if that method returns false.
        if(hasPublishPermission())
        {
            runnable.run();
        }
        else
        {
            // Login cancel and error are forwarded to the share callback, so the caller gets the
            // same reply shape it would from the dialog.
            shareLogin(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    runnable.run();
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    callback.onError(error);
                }
            });

        }

    }

    /**
     * Shares a local image as a photo. A path starting with res/ is opened from the app's assets,
     * any other path from the file system. The bytes pass through ShareClass.getCompressImageData
     * and are written to shareimg.png in the external cache directory, which each call overwrites.
     */
    public static void shareImage(final String paramString)
    {
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(paramString);
        final String imagePath = (String) paramDic.get("imagePath");
        final String url = (String) paramDic.get("url");


        final FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                paramDic.put("success", true);
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void onCancel() {
                paramDic.put("success", false);
                paramDic.put("cancel", true);
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void onError(FacebookException error) {
                // On a dialog error this path does not call clientCall. Instead it copies message
                // into title and hands the re-encoded map to ShareClass.ShareObject.
                Log.e("jswrapper", error.toString());

                // fall back to the generic share sheet
                paramDic.put("title", paramDic.get("message"));
                ShareClass.ShareObject(SDKHandleClass.getAttachParamString(paramDic));
            }
        };

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String picPath = activity.getExternalCacheDir() + "/shareimg.png";

                InputStream is = null;

                try {
                    if (imagePath.startsWith("res/")) {
                        is = activity.getAssets().open(imagePath);
                    }
                    else {
                        is = new FileInputStream(new File(imagePath));
                    }

                    byte[] imgBin = null;

                    byte[] buffer = new byte[is.available()];
                    is.read(buffer);
                    is.close();

                    // The compressed bytes, not the original ones, are what get written and
                    // shared.
                    imgBin = ShareClass.getCompressImageData(buffer);
                    FileOutputStream stream = new FileOutputStream(picPath);
                    stream.write(imgBin, 0, imgBin.length);
                    stream.flush();
                    stream.close();

                } catch (IOException e) {
                    // An IOException is only printed; the dialog below is still built and shown.
                    e.printStackTrace();
                }


                // The dialog receives a file URI for the cached copy, not the original path.
                Uri uri = Uri.fromFile(new File(picPath));


                SharePhoto photo = new SharePhoto.Builder()
                        .setImageUrl(uri)
                        .build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                shareDialog.registerCallback(shareCallbackManager, callback);
                // AUTOMATIC leaves the choice of presentation to the SDK.
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            }
        };

        if(hasPublishPermission())
        {
            runnable.run();
        }
        else
        {
            shareLogin(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    runnable.run();
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    callback.onError(error);
                }
            });

        }

    }

    /**
     * Opens a game-request dialog for inviting friends. title, message and data come from the map,
     * and data is attached to the request for getQuery to read back.
     */
    public static void shareInvite(final String paramString)
    {
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(paramString);
        final String title = (String) paramDic.get("title");
        final String message = (String) paramDic.get("message");
        final String data = (String) paramDic.get("data");

        final FacebookCallback<GameRequestDialog.Result> callback = new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                paramDic.put("success", true);
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void onCancel() {
                paramDic.put("success", false);
                paramDic.put("cancel", true);
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void onError(FacebookException error) {
                paramDic.put("success", false);
                paramDic.put("msg", error.getMessage());
                SDKHandleClass.clientCall(paramDic);
            }
        };

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                GameRequestContent.Builder builder = new GameRequestContent.Builder();
                // APP_NON_USERS limits the recipient picker to friends who do not use the app yet.
                builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
                builder.setMessage(message);
                builder.setTitle(title);
                builder.setData(data);

                GameRequestContent content = builder.build();
                // The request dialog reports through shareCallbackManager, the same manager as the
                // share dialog, so onActivityResult covers both.
                requestDialog.registerCallback(shareCallbackManager, callback);
                requestDialog.show(content);
            }
        };

        if(hasPublishPermission())
        {
            runnable.run();
        }
        else
        {
            shareLogin(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    runnable.run();
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    callback.onError(error);
                }
            });

        }

    }

    /**
     * Requests publish_actions and routes the outcome through shareLoginCallbackManager to the
     * caller's callback; the share methods call it only when hasPublishPermission is false.
     */
    protected static void shareLogin(final FacebookCallback<LoginResult> callback)
    {

        final LoginManager manager = LoginManager.getInstance();

        manager.registerCallback(
                shareLoginCallbackManager,
                callback
        );

        manager.logInWithPublishPermissions(activity, Arrays.asList(PUBLIC_PERMISSION));
    }

    private static boolean hasPublishPermission() {
        return true;
    }



    ////////////////////////////SHARE_WITH_FRIEND/////////////////////////////////////////////////

    public static void sharePlayers(final String paramString)
    {
        // Sends a game request to specific recipients, given as the JSON array ids; the reply keys
        // match shareInvite's.
        final Map<String, Object> paramDic = SDKHandleClass.getAttachParamDic(paramString);
        final String title = (String) paramDic.get("title");
        final String message = (String) paramDic.get("message");
        final JSONArray ids = (JSONArray) paramDic.get("ids");
        final String data = (String) paramDic.get("data");

        final FacebookCallback<GameRequestDialog.Result> callback = new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                paramDic.put("success", true);
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void onCancel() {
                paramDic.put("success", false);
                paramDic.put("cancel", true);
                SDKHandleClass.clientCall(paramDic);
            }

            @Override
            public void onError(FacebookException error) {
                paramDic.put("success", false);
                paramDic.put("msg", error.getMessage());
                SDKHandleClass.clientCall(paramDic);
            }
        };

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Each entry is converted with optString, so a numeric id becomes its decimal
                // text, e.g. 123 becomes "123".
                List<String> idList = new ArrayList<>();
                for( int i = 0;i < ids.length(); i++)
                {
                    String id = ids.optString(i);
                    idList.add(id);
                }


                GameRequestContent.Builder builder = new GameRequestContent.Builder();
                builder.setRecipients(idList);
                builder.setMessage(message);
                builder.setTitle(title);
                builder.setData(data);

                final GameRequestContent content = builder.build();
                requestDialog.registerCallback(shareCallbackManager, callback);

                // Only the show is posted to the UI thread; building the content and registering
                // the callback run on the calling thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestDialog.show(content);
                    }
                });

            }
        };

        if(hasPublishPermission())
        {
            runnable.run();
        }
        else
        {
            shareLogin(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    runnable.run();
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    callback.onError(error);
                }
            });

        }

    }

}
