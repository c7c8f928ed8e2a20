/*
 * Tests the ad hub against IronSource as configured by the adsconfig.json asset. It covers config
 * reading, interstitial and rewarded shows with their results, reloads after load failures, banner
 * placement, lifecycle forwarding, and the JSON helpers. Calling IronSource.init with a single ad
 * unit makes the other units fail, which is how these tests force failures. waitMillis moves the
 * main looper's clock forward so that delayed reloads fire.
 */
package com.garvario.coinkings.yzad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.garvario.coinkings.AppTest;
import com.garvario.coinkings.yzad.util.GsonFactory;
import com.google.gson.JsonObject;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdsTest extends AppTest {

    /**
     * Each show result, in arrival order.
     */
    private final List<Boolean> results = new ArrayList<>();

    private AdIronsrcProvider provider() {
        // After init the ironsrc provider is the list's first entry.
        return (AdIronsrcProvider) ADCenter.getIns().providers.get(0);
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private static void waitMillis(long millis) {
        // Advances the main looper's clock and runs the work that becomes due, which fires delayed
        // reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int count(String tag, String prefix) {
        int n = 0;
        for (String message : logs(tag)) {
            if (message.startsWith(prefix)) n++;
        }
        return n;
    }

    @Test
    public void configAssetGivesTheAdapterItsSettings() {
        AdIronsrcProvider provider = provider();
        assertEquals("coinkings-ironsrc", provider.appId);
        assertEquals(30000, provider.getReloadInterval());
        // forceload restarts at the first banner id; with one id in the list, the next plain
        // request runs past the end and gives null.
        assertEquals("DefaultBanner", provider.getNextBadId(true));
        assertNull(provider.getNextBadId(false));
    }

    @Test
    public void interstitialShowsReportsOnCloseAndReloads() {
        assertTrue(ADCenter.getIns().hasIAD());
        // Results arrive through the provider's callbacks once idle runs, not during showIAD.
        ADCenter.getIns().showIAD(results::add);
        idle();
        assertEquals(Collections.singletonList(true), results);
        assertEquals("event iadview Bundle[{plat=ironsrc}]", lastEvent());
        // The shown ad was replaced by a reload, so another one is ready.
        assertTrue(ADCenter.getIns().hasIAD());

        ADCenter.getIns().showIAD(results::add);
        // With only the rewarded unit set, the pending interstitial fails: the second show reports
        // false and one load failure is logged.
        IronSource.init(activity, "k", IronSource.AD_UNIT.REWARDED_VIDEO);
        idle();
        assertEquals(false, results.get(1));
        assertEquals(1, count("AdIronsrcProvider", "### iad load failed"));
    }

    @Test
    public void interstitialLoadFailureRetriesThroughTheNextIdThenStops() {
        IronSource.init(activity, "k", IronSource.AD_UNIT.REWARDED_VIDEO);
        // forceload starts again at the first iad id.
        provider().loadIad(true);
        idle();
        assertEquals(1, count("AdIronsrcProvider", "### iad load failed"));
        waitMillis(30000);
        // One failure now, a second after one reload interval with the next id, then no more: once
        // the ids run out the provider logs iad empty and stops retrying.
        assertEquals(2, count("AdIronsrcProvider", "### iad load failed"));
        waitMillis(30000 * 10);
        assertEquals(2, count("AdIronsrcProvider", "### iad load failed"));
        assertEquals(1, count("AdIronsrcProvider", "### iad empty"));
        ADCenter.getIns().showIAD(results::add);
        // Nothing is loaded, so the show answers false synchronously.
        assertEquals(Collections.singletonList(false), results);
    }

    @Test
    public void rewardedVideoReportsOnReward() {
        assertTrue(ADCenter.getIns().hasRAD());
        ADCenter.getIns().showRAD(results::add);
        idle();
        assertEquals(Collections.singletonList(true), results);
        assertEquals("event radview Bundle[{plat=ironsrc}]", lastEvent());

        ADCenter.getIns().showRAD(results::add);
        // With only the interstitial unit set, this rewarded show fails.
        IronSource.init(activity, "k", IronSource.AD_UNIT.INTERSTITIAL);
        idle();
        assertEquals(Arrays.asList(true, false), results);
    }

    @Test
    public void bannerIsShownAfterLoadAndReloadedAfterFailure() {
        IronSourceBannerLayout banner = provider().adView;
        // Setup loaded the banner, and ADCenter put it into the content view.
        assertSame(content(), banner.getParent());

        // Once detached and reloaded under the wrong unit, the banner fails to load and is not
        // added again.
        content().removeView(banner);
        IronSource.init(activity, "k", IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.loadBanner(banner);
        idle();
        assertEquals(null, banner.getParent());
        IronSource.init(activity, "k", IronSource.AD_UNIT.BANNER);
        // After one reload interval the banner loads again and is attached again.
        waitMillis(30000);
        assertSame(content(), banner.getParent());
    }

    @Test
    public void lifecycleAndClicksReachIronSourceAndAnalytics() {
        // pause and resume through the controller reach the SDK, and the last SDK log is onResume.
        controller.pause();
        controller.resume();
        assertTrue(logs("IronSource").contains("onPause"));
        assertEquals("onResume", logs("IronSource").get(logs("IronSource").size() - 1));
        // A banner click is logged as badclick with the platform.
        provider().adView.performClick();
        assertEquals("event badclick Bundle[{plat=ironsrc}]", lastEvent());
    }

    @Test
    public void aKindWithNoIdsIsNotSetUp() {
        // With only rewarded ids configured, the interstitial and banner kinds log empty and no
        // banner view is made, while the rewarded kind is set up.
        AdsConfigHelper.getInstance().init("{\"ironsrc\":{\"appId\":\"a\",\"rad\":[\"r\"]}}");
        AdIronsrcProvider provider = new AdIronsrcProvider();
        provider.setup(activity);
        assertEquals(1, count("AdIronsrcProvider", "### iad empty"));
        assertEquals(1, count("AdIronsrcProvider", "### bad empty"));
        assertNull(provider.adView);
        assertEquals(0, count("AdIronsrcProvider", "### rad empty"));
    }

    @Test
    public void gsonFactoryDottedKeys() {
        JsonObject json = GsonFactory.parseJson("{\"a\":{\"b\":{\"c\":3}},\"a.b\":5,\"n\":null}");
        // A key that holds a dot is found as it stands before it is read as a path.
        assertEquals(5, (int) GsonFactory.getInt(json, "a.b"));
        assertEquals(3, (int) GsonFactory.getInt(json, "a.b.c"));
        // A missing step, a missing key or a JSON null each give the default.
        assertEquals(9, (int) GsonFactory.getInt(json, "a.x.c", 9));
        assertEquals(9, (int) GsonFactory.getInt(json, "missing", 9));
        assertEquals(9, (int) GsonFactory.getInt(json, "n", 9));
        assertEquals("3", GsonFactory.getString(json, "a.b.c"));
        // Text that is not JSON parses to an empty object.
        assertEquals(0, GsonFactory.parseJson("not json").size());
    }

    @Test
    public void adsConfigInitKeepsPlatformsBeforeABadOne() {
        AdsConfigHelper config = AdsConfigHelper.getInstance();
        // one, before the non-object entry two, is kept; three, after it, is not found.
        config.init("{\"one\":{\"appId\":\"1\"},\"two\":5,\"three\":{}}");
        assertEquals("1", GsonFactory.getString(config.getAdsConfig("one"), "appId"));
        assertNull(config.getAdsConfig("three"));
        // A new init replaces the whole config, and an array holds no platforms.
        config.init("[]");
        assertNull(config.getAdsConfig("one"));
    }
}
