/*
 * Adapts the IronSource mediation SDK to the shared ad adapter for interstitial, rewarded video
 * and banner ads. setup initialises the SDK with the activity and the base class's appId, then
 * sets up the interstitial listener, the rewarded listener and the banner; each step runs only
 * when the base class gives an id for that ad type. SDK callbacks report results through
 * sendShowIADResult, sendShowRADResult and ADCenter.onBannerLoaded, and AppAnalytic records views
 * and clicks. Load and show requests are posted to the main handler, and failed loads are retried
 * after getReloadInterval.
 */
package com.garvario.coinkings.yzad;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.garvario.coinkings.AppAnalytic;
import com.garvario.coinkings.yzad.core.MainHandler;
import com.garvario.coinkings.yzad.util.Logger;

public class AdIronsrcProvider extends AdAdapter {
    static final String TAG = AdIronsrcProvider.class.getSimpleName();
    /**
     * Created in setupBad; the loaded callback and the failure retry both reuse this same
     * instance.
     */
    IronSourceBannerLayout adView;
    /**
     * Set by setup; it is the activity used for the banner and passed to IronSource on pause and
     * resume.
     */
    Activity context;

    /**
     * Holds the interstitial listener after setupIAD registers it with IronSource.
     */
    InterstitialListener iadListner;
    RewardedVideoListener radListener;

    public AdIronsrcProvider() {
        super("ironsrc");
    }

    /**
     * The id from getNextIadId only decides whether a request is made; IronSource.loadInterstitial
     * takes no id. The SDK call runs on the main handler, and any exception is logged and
     * swallowed, so the retry and reload paths that call this cannot crash.
     */
    final void loadIad(boolean forceload) {
        String id = getNextIadId(forceload);
        if (id == null) {
            Logger.e(TAG, "iad empty...........................");
            return;
        }
        MainHandler.getInstance().post(() -> {
            try {
                IronSource.loadInterstitial();
            } catch (final Exception e) {
                Logger.e(TAG, "loadIad Exception.............");
                e.printStackTrace();
            }
        });
    }

    private void loadRad(boolean forceload) {
        String rad = getNextRadId(forceload);
        if (rad == null) {
            Logger.e(TAG, "rad empty...........................");
            return;
        }
        // No explicit load request; availability is reported through the listener.
        MainHandler.getInstance().post(() -> {});
    }

    /**
     * Creates a SMART-sized banner for the stored activity, attaches its listener, then starts the
     * first load. context must already be set, which setup does before calling this.
     */
    private void setupBad() {
        String bad = getNextBadId(true);
        if (bad == null) {
            Logger.e(TAG, "bad empty...........................");
            return;
        }
        adView = IronSource.createBanner(context, ISBannerSize.SMART);
        if (adView != null) {
            adView.setBannerListener(new BannerListener() {
                @Override
                public void onBannerAdLoaded() {
                    Logger.d(TAG, "bad loaded!");
                    // Hands the loaded view to ADCenter, tagged with this provider's plat.
                    ADCenter.onBannerLoaded(adView, null, plat);
                }

                @Override
                public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                    Logger.e(TAG, "bad load fail:%s %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                    // Reloads the same banner view after the reload interval, so a banner that
                    // keeps failing keeps being retried.
                    MainHandler.getInstance().postDelayed(() -> IronSource.loadBanner(adView)
                                                          , getReloadInterval());
                }

                @Override
                public void onBannerAdClicked() {
                    AppAnalytic.badclick(plat);
                }

                @Override
                public void onBannerAdScreenPresented() {

                }

                @Override
                public void onBannerAdScreenDismissed() {

                }

                @Override
                public void onBannerAdLeftApplication() {

                }
            });
            IronSource.loadBanner(adView);
        } else {
            Logger.e(TAG, "banner view create fail");
        }
    }

    /**
     * The listener is registered before the first loadIad(true), so the SDK already has it when
     * the ready or failed callback fires.
     */
    private void setupIAD() {
        String iad = getNextIadId(true);
        if (iad == null) {
            Logger.e(TAG, "iad empty.....");
            return;
        }

        iadListner = new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Logger.e(TAG, "iad loaded!");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Logger.e(TAG, "iad load failed:%s %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                // The retry passes forceload false, while the reloads after a show pass true.
                MainHandler.getInstance().postDelayed(() -> loadIad(false), getReloadInterval());
            }

            @Override
            public void onInterstitialAdOpened() {

            }

            @Override
            public void onInterstitialAdClosed() {
                // Closing the ad counts as a successful show, and a new interstitial is requested
                // at once so hasIAD can become true again.
                sendShowIADResult(true);
                loadIad(true);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                AppAnalytic.iadview(plat);
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Logger.e(TAG, "iad show failed:%s %s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                // Reports the failure to the waiting caller and still requests a fresh
                // interstitial.
                sendShowIADResult(false);
                loadIad(true);
            }

            @Override
            public void onInterstitialAdClicked() {
                AppAnalytic.iadclick(plat);
            }
        };
        IronSource.setInterstitialListener(iadListner);
        loadIad(true);
    }

    /**
     * Registers the rewarded listener, then calls loadRad; IronSource gets no explicit rewarded
     * load call.
     */
    private void setupRAD() {
        String rad = getNextRadId(true);
        if (rad == null) {
            Logger.e(TAG, "rad empty.....");
            return;
        }

        radListener = new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                // Only logs the change; hasRAD asks the SDK directly and does not read this flag.
                if (available) {
                    Logger.d(TAG, "rad loaded");
                } else {
                    Logger.e(TAG, "rad load fail");
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {
                //视频加载完成展示过程中的回调，视频播放结束前可靠的视频播放过程回调。
                AppAnalytic.radview(plat);
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Logger.d(TAG, "rad played. %s", placement.getPlacementId());
                // A failed show reports false; closing a video without a reward reports nothing.
                sendShowRADResult(true);
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Logger.e(TAG, "rad show fail:%s:%s", ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
                sendShowRADResult(false);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                AppAnalytic.radclick(plat);
            }
        };
        IronSource.setRewardedVideoListener(radListener);
        loadRad(true);
    }

    @Override
    public boolean hasIAD() {
        // Readiness comes straight from the SDK, not from state kept by the listeners.
        return IronSource.isInterstitialReady();
    }

    @Override
    public boolean hasRAD() {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void onPause(Context activity) {
        IronSource.onPause(context);
    }

    @Override
    public void onResume(Context activity) {
        IronSource.onResume(context);
    }

    @Override
    public void onDestroy(Context activity) {
    }

    @Override
    public void setup(Activity activity) {
        // Both plat and activity must be non-null; otherwise the method logs and returns before
        // any SDK call.
        if (plat == null) {
            Logger.e(TAG, "plat empty..........................");
            return;
        }
        if (activity == null) {
            Logger.e(TAG, "activity null..........................");
            return;
        }
        context = activity;
        ADCenter.getIns().isDev(null);
        // Initialises all three ad units in one call, using appId from the base class.
        IronSource.init(activity, appId, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
        IronSource.shouldTrackNetworkState(activity, true);
        Logger.e(TAG, "IntegrationHelper validateIntegration");

        // Privacy metadata for the mediated networks.
        IronSource.setMetaData("AdColony_COPPA", "false");
        IronSource.setMetaData("AppLovin_AgeRestrictedUser", "false");
        IronSource.setMetaData("AdMob_TFCD", "false");
        IronSource.setMetaData("AdMob_TFUA", "false");
        // Each setup step runs after init and returns early by itself when its id is missing, so
        // one missing ad type does not stop the others.
        setupIAD();
        setupRAD();
        setupBad();
    }

    /**
     * Returns true once the show is queued; the real outcome arrives later through
     * sendShowIADResult in the interstitial listener.
     */
    @Override
    public boolean showIAD() {
        Logger.d(TAG, "showIAD");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IronSource.showInterstitial();
            }
        });
        return true;
    }

    /**
     * true only means the show was queued; onRewardedVideoAdRewarded or
     * onRewardedVideoAdShowFailed later reports the result.
     */
    @Override
    public boolean showRAD() {
        Logger.d(TAG, "showRad");
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                IronSource.showRewardedVideo();
            }
        });
        return true;
    }

}
