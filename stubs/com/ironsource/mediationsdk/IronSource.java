// Stand-in for the IronSource mediation SDK; the ad service is not rebuilt. init serves only the
// ad units it names. Loads report to their listeners on the main thread: ready or loaded for a
// served unit, load failed otherwise. Shows play out at once, with no ad on screen.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class IronSource {
    static final String TAG = "IronSource";
    public static final int ERROR_CODE_NOT_INITIALIZED = 508;
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Set<AD_UNIT> adUnits = EnumSet.noneOf(AD_UNIT.class);
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;

    public static void init(Activity activity, String appKey, AD_UNIT... units) {
        Log.d(TAG, "init " + appKey + " " + Arrays.toString(units));
        adUnits = units.length == 0 ? EnumSet.noneOf(AD_UNIT.class) : EnumSet.copyOf(Arrays.asList(units));
        interstitialReady = false;
        mainHandler.post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable());
            }
        });
    }

    /**
     * Ignores both arguments here, while the real SDK turns its network-state tracking on or off.
     */
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setMetaData(String key, String value) {
        Log.d(TAG, "metadata " + key + "=" + value);
    }

    /**
     * Like onResume below, this only logs, where the real SDK acts on these activity lifecycle
     * calls.
     */
    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    private static IronSourceError notServed(AD_UNIT unit) {
        return new IronSourceError(ERROR_CODE_NOT_INITIALIZED, unit + " was not initialised");
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        mainHandler.post(() -> {
            interstitialReady = adUnits.contains(AD_UNIT.INTERSTITIAL);
            if (interstitialReady) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(notServed(AD_UNIT.INTERSTITIAL));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Calls the listener synchronously, opened then show-succeeded then closed, with nothing on
     * screen, where the real SDK reports these later around an ad it actually shows.
     */
    public static void showInterstitial() {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "no interstitial ready"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return adUnits.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void showRewardedVideo() {
        if (!isRewardedVideoAvailable()) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_CODE_NO_ADS_TO_SHOW, "no rewarded video available"));
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        // The placement name is fixed here, while the real SDK passes the placement configured for
        // the show.
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        mainHandler.post(() -> {
            if (adUnits.contains(AD_UNIT.BANNER)) {
                banner.bannerListener.onBannerAdLoaded();
            } else {
                banner.bannerListener.onBannerAdLoadFailed(notServed(AD_UNIT.BANNER));
            }
        });
    }
}
