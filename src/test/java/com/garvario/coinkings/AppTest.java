/*
 * Base class for the app's Robolectric tests. Before each test it logs out, clears graph entries,
 * starts AppActivity through create, start and resume, and runs queued main-thread work. The
 * helpers read back what the code under test left in the Android log: raw messages by tag, the
 * script calls made by clientCall parsed back into JSON replies, and the latest app event.
 */
package com.garvario.coinkings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.Graph;
import com.facebook.login.LoginManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts AppActivity as the program does, and reads what it handed back to the script layer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        // Login state and graph entries are reset so one test's data does not reach the next.
        LoginManager.getInstance().logOut();
        Graph.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs work posted during init, so each test starts after the setup callbacks have fired.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Every reply so far: the JSON that clientCall handed to the script engine. */
    protected static List<JSONObject> replies() throws Exception {
        List<JSONObject> replies = new ArrayList<>();
        for (String script : logs(Cocos2dxJavascriptJavaBridge.TAG)) {
            // The JSON sits between the first '(' and the last ')' of the onClientCall(...)
            // script.
            replies.add(new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))));
        }
        return replies;
    }

    protected static JSONObject lastReply() throws Exception {
        List<JSONObject> replies = replies();
        // Throws when no reply has been sent yet.
        return replies.get(replies.size() - 1);
    }

    protected static String lastEvent() {
        List<String> events = logs("AppEventsLogger");
        return events.get(events.size() - 1);
    }
}
