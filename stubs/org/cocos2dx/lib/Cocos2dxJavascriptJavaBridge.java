// Stand-in for the game engine's (Cocos2d-x) Java-to-script bridge; the engine is not rebuilt.
// The script it is given is logged under this class's name: that log is where a run reads the replies.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
