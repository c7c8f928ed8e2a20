// Stand-in for the Facebook SDK's entry point; Facebook's services are not rebuilt.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
