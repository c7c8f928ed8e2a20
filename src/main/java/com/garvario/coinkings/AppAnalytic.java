package com.garvario.coinkings;

import android.os.Bundle;

/**
 * Ad views and clicks, logged as app events of their own name with the ad platform.
 */
public class AppAnalytic {

    public static void badclick(String plat) {
        logEvent("badclick", plat);
    }

    public static void iadview(String plat) {
        logEvent("iadview", plat);
    }

    public static void iadclick(String plat) {
        logEvent("iadclick", plat);
    }

    public static void radview(String plat) {
        logEvent("radview", plat);
    }

    public static void radclick(String plat) {
        logEvent("radclick", plat);
    }

    private static void logEvent(String eventName, String plat) {
        Bundle parameters = new Bundle();
        parameters.putString("plat", plat);
        FBSdk.logger.logEvent(eventName, parameters);
    }
}
