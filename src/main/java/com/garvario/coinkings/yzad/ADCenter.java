/*
 * Keeps one shared ad hub. init reads the config asset into AdsConfigHelper, builds the provider
 * list from the platforms that asset names, and sets each provider up with the activity. A show
 * request goes to the first provider that has an ad ready, and the caller's callback waits in a
 * field until the provider reports back through onShowIADResult or onShowRADResult. Those methods
 * clear the field and run the callback. Lifecycle calls go to every provider in list order, and
 * onBannerLoaded relies on the activity that init stored.
 */
package com.garvario.coinkings.yzad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvario.coinkings.yzad.core.ICallBack;
import com.garvario.coinkings.yzad.util.GsonFactory;
import com.garvario.coinkings.yzad.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the ads from the config asset, forwards show requests and lifecycle calls to the
 * providers, and passes show results back to the caller's ICallBack.
 */
public class ADCenter {
    static final String TAG = ADCenter.class.getSimpleName();
    static final String CONFIG_FILE = "adsconfig.json";

    /**
     * getIns creates this on its first call, with no locking.
     */
    private static ADCenter ins;

    private Activity activity;
    /**
     * List order decides which provider serves a show request; init rebuilds the list each time it
     * runs.
     */
    final List<IADProvider> providers = new ArrayList<>();
    /**
     * Only one waiting caller is kept per ad kind, and a result goes to whichever callback is
     * stored when that result arrives.
     */
    private ICallBack iadCallBack;
    private ICallBack radCallBack;

    public static ADCenter getIns() {
        if (ins == null) {
            ins = new ADCenter();
        }
        return ins;
    }

    /**
     * Reads the config asset and sets up the provider of each configured platform.
     */
    public void init(Activity activity) {
        this.activity = activity;
        // The config helper is filled before any provider is built, because the AdAdapter
        // constructor reads its platform's entry from it.
        AdsConfigHelper.getInstance().init(AdsConfigHelper.readFile(CONFIG_FILE, activity));
        // Clearing first keeps a second init from leaving duplicate providers.
        providers.clear();
        // A provider is added only when the config has an ironsrc entry; without one the list
        // stays empty and every show answers false at once.
        if (AdsConfigHelper.getInstance().getAdsConfig("ironsrc") != null) {
            providers.add(new AdIronsrcProvider());
        }
        for (IADProvider provider : providers) {
            provider.setup(activity);
        }
    }

    public boolean isDev(String plat) {
        // Only the exact text "true" under "dev" counts; any other value, including none, gives
        // false.
        return "true".equals(GsonFactory.getString(AdsConfigHelper.getInstance().getAdsConfig(plat), "dev"));
    }

    public boolean hasIAD() {
        for (IADProvider provider : providers) {
            if (provider.hasIAD()) return true;
        }
        return false;
    }

    public boolean hasRAD() {
        for (IADProvider provider : providers) {
            if (provider.hasRAD()) return true;
        }
        return false;
    }

    /**
     * The callback hears the provider's result, or false at once when no ad is ready.
     */
    public void showIAD(ICallBack callBack) {
        // The callback is stored before showIAD runs, so a result the provider reports during that
        // call still finds it.
        for (IADProvider provider : providers) {
            if (provider.hasIAD()) {
                iadCallBack = callBack;
                provider.showIAD();
                return;
            }
        }
        // With no ad ready the caller hears false synchronously, and nothing is stored.
        callBack.run(false);
    }

    public void showRAD(ICallBack callBack) {
        for (IADProvider provider : providers) {
            if (provider.hasRAD()) {
                radCallBack = callBack;
                provider.showRAD();
                return;
            }
        }
        callBack.run(false);
    }

    /**
     * The field is read and cleared before the callback runs, so each stored callback runs at most
     * once, and a callback that starts a new show can store a fresh one.
     */
    void onShowIADResult(boolean success) {
        ICallBack callBack = iadCallBack;
        iadCallBack = null;
        if (callBack != null) callBack.run(success);
    }

    void onShowRADResult(boolean success) {
        ICallBack callBack = radCallBack;
        radCallBack = null;
        if (callBack != null) callBack.run(success);
    }

    public void onPause(Context activity) {
        for (IADProvider provider : providers) provider.onPause(activity);
    }

    public void onResume(Context activity) {
        for (IADProvider provider : providers) provider.onResume(activity);
    }

    public void onDestroy(Context activity) {
        for (IADProvider provider : providers) provider.onDestroy(activity);
    }

    /**
     * Shows the banner at the bottom of the activity's content, with the given layout or, for
     * null, full width.
     */
    public static void onBannerLoaded(View banner, ViewGroup.LayoutParams layoutParams, String plat) {
        // A banner that already has a parent is left alone, so a repeated load does not add it
        // twice; addContentView throws for a view that already has a parent.
        if (banner.getParent() != null) return;
        if (layoutParams == null) {
            // Default: full width, its own height, pinned to the bottom of the content frame.
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        Logger.d(TAG, "show banner of %s", plat);
        // Needs init to have run, because it uses the activity stored there.
        getIns().activity.addContentView(banner, layoutParams);
    }
}
