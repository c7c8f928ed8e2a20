/*
 * Contract for ad network adapters: lifecycle hooks, setup with an activity, and availability
 * checks and show calls for interstitial and rewarded ads.
 */
package com.garvario.coinkings.yzad;

import android.app.Activity;
import android.content.Context;

public interface IADProvider {

    boolean hasIAD();
    boolean hasRAD();
    void onPause(Context activity);
    void onResume(Context activity);
    void onDestroy(Context activity);
    void setup(Activity context);
    boolean showIAD();
    boolean showRAD();

}
