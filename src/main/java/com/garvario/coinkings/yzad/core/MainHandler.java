package com.garvario.coinkings.yzad.core;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler on the main looper, for work that must run on the main thread.
 */
public class MainHandler {

    private static Handler instance;

    public static Handler getInstance() {
        if (instance == null) {
            instance = new Handler(Looper.getMainLooper());
        }
        return instance;
    }
}
