// Stand-in for the Facebook SDK's entry point; Facebook's services are not rebuilt, so there is
// nothing to initialise.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
