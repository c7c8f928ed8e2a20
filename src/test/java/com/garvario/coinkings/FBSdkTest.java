/*
 * Drives the Facebook bridge through AppActivity. Each test calls an FBSdk entry with a JSON
 * request, answers the login or dialog screen that the call started as if it had returned, then
 * checks the replies handed to the script layer and the logged app events. answer routes a result
 * back through onActivityResult, so it must follow the call that started the screen. Graph entries
 * are queued per path before the calls that read them.
 */
package com.garvario.coinkings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.Graph;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FBSdkTest extends AppTest {

    /** Hands the result of the last started screen back through AppActivity.onActivityResult. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the earliest screen started for a result, so each answer pairs with one earlier
        // call.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Lets work posted while the result is handled run before the test reads replies.
        idle();
        return started.intent;
    }

    private void login(String userId) {
        FBSdk.login("{}");
        answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId)
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Ann").putExtra(LoginManager.EXTRA_NAME, "Ann Lee"));
    }

    @Test
    public void logEventSendsStandardAndCustomEvents() throws Exception {
        // A known event name is mapped to the standard name and its parameter key is renamed, as
        // the logged line shows: level becomes fb_level.
        FBSdk.logEvent("{\"eventName\":\"AchieveLevel\",\"parameters\":{\"level\":7}}");
        assertEquals("event fb_mobile_level_achieved Bundle[{fb_level=7}]", lastEvent());
        // An unknown name such as spin passes through unchanged, and the reply echoes the
        // request's keys.
        FBSdk.logEvent("{\"eventName\":\"spin\",\"parameters\":{\"bet\":3}}");
        assertEquals("event spin Bundle[{bet=3}]", lastEvent());
        assertEquals("spin", lastReply().getString("eventName"));
    }

    @Test
    public void loginRepliesOnceWithTheProfileThatArrivesAfterIt() throws Exception {
        FBSdk.login("{\"cb\":1}");
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "42")
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Ann").putExtra(LoginManager.EXTRA_NAME, "Ann Lee"));
        // The screen the login started carries the login action.
        assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
        JSONObject reply = lastReply();
        assertEquals("42", reply.getString("userId"));
        assertEquals("Ann", reply.getString("name"));
        assertEquals("Ann Lee", reply.getString("fullName"));
        // The avatar text includes the user id.
        assertTrue(reply.getString("avatar").contains("42"));
        // A later profile change must not send a second reply; the count stays at one.
        Profile.setCurrentProfile(new Profile("42", "Bo", "Bo Lee"));
        assertEquals(1, replies().size());
    }

    @Test
    public void loginCancelOrErrorRepliesWithoutUserId() throws Exception {
        FBSdk.login("{}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // a result under another request code does not reach the login callback
        FBSdk.onActivityResult(started.requestCode + 1, Activity.RESULT_OK, new Intent());
        assertTrue(replies().isEmpty());
        // Cancelling ends the login with a reply that has no userId.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(lastReply().has("userId"));

        FBSdk.login("{}");
        // An error extra ends it the same way; two replies after two logins shows there is exactly
        // one reply per call.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        assertEquals(2, replies().size());
        assertFalse(lastReply().has("userId"));
    }

    @Test
    public void getUserInfoNeedsAToken() throws Exception {
        // Without a token the reply comes back with no userId.
        FBSdk.getUserInfo("{}");
        assertFalse(lastReply().has("userId"));
        login("7");
        FBSdk.getUserInfo("{\"n\":2}");
        assertEquals("7", lastReply().getString("userId"));
        assertEquals("Ann Lee", lastReply().getString("fullName"));
    }

    @Test
    public void getFriendsGathersAllPagesInOneReply() throws Exception {
        FBSdk.getFriends("{}");
        idle();
        // Without a login the friend list is still sent, empty.
        assertEquals(0, lastReply().getJSONArray("ids").length());

        login("1");
        // Two full pages plus three entries, so reading them takes three pages.
        int count = Graph.PAGE_SIZE * 2 + 3;
        for (int i = 0; i < count; i++) {
            Graph.add("me/friends", new JSONObject().put("id", "f" + i));
        }
        FBSdk.getFriends("{}");
        idle();
        // Three replies so far: the empty list, the login, and a single friends reply covering all
        // three pages.
        assertEquals(3, replies().size());
        assertEquals(count, lastReply().getJSONArray("ids").length());
        // Order is kept across pages: the last id read is the last one added.
        assertEquals("f" + (count - 1), lastReply().getJSONArray("ids").getString(count - 1));

        // Two calls overlap before idle runs, and each gets its own full reply.
        FBSdk.getFriends("{\"call\":1}");
        FBSdk.getFriends("{\"call\":2}");
        idle();
        assertEquals(5, replies().size());
        for (JSONObject reply : replies().subList(3, 5)) {
            assertEquals(count, reply.getJSONArray("ids").length());
        }
        // 1 + 2: each reply keeps its own request's call key, in whichever order the replies
        // arrive.
        assertEquals(3, replies().get(3).getInt("call") + replies().get(4).getInt("call"));
    }

    @Test
    public void getQueryReadsAndDeletesTheFirstRequest() throws Exception {
        login("1");
        // A request's data is JSON text, and the reply hands it back parsed under query.
        Graph.add("me/apprequests", new JSONObject().put("id", "r1").put("data", "{\"gift\":5}"));
        Graph.add("me/apprequests", new JSONObject().put("id", "r2").put("data", "{\"gift\":6}"));
        FBSdk.getQuery("{}");
        idle();
        assertEquals(5, lastReply().getJSONObject("query").getInt("gift"));
        // The first request is gone once read, so this call reads the second.
        FBSdk.getQuery("{}");
        idle();
        assertEquals(6, lastReply().getJSONObject("query").getInt("gift"));
        FBSdk.getQuery("{}");
        idle();
        // With no requests left the reply still reports success but carries no query.
        assertTrue(lastReply().getBoolean("success"));
        assertFalse(lastReply().has("query"));
    }

    @Test
    public void shareDialogsReplySuccessCancelOrError() throws Exception {
        // The url reaches the started screen as the link extra, and RESULT_OK gives a success
        // reply.
        FBSdk.share("{\"url\":\"https://example.com/coins\"}");
        Intent shown = answer(Activity.RESULT_OK, null);
        assertEquals(Uri.parse("https://example.com/coins"), shown.getParcelableExtra("link"));
        assertTrue(lastReply().getBoolean("success"));

        FBSdk.shareInvite("{\"title\":\"t\",\"message\":\"m\",\"data\":\"{}\"}");
        shown = answer(Activity.RESULT_CANCELED, null);
        // The invite screen gets the filter APP_NON_USERS, and a cancelled result gives a reply
        // with cancel set.
        assertEquals("APP_NON_USERS", shown.getStringExtra("filters"));
        assertTrue(lastReply().getBoolean("cancel"));

        FBSdk.sharePlayers("{\"ids\":[\"5\",\"6\"],\"message\":\"m\"}");
        idle();
        // The ids arrive as the recipients list; an error extra gives a reply whose msg is the
        // error text.
        shown = answer(Activity.RESULT_OK, new Intent().putExtra("error", "blocked"));
        assertEquals("[5, 6]", shown.getStringArrayListExtra("recipients").toString());
        assertEquals("blocked", lastReply().getString("msg"));
    }

    @Test
    public void shareImageSharesAPngAndFallsBackOnError() throws Exception {
        // An asset path works; the image is written as shareimg.png into the external cache before
        // sharing.
        FBSdk.shareImage("{\"imagePath\":\"res/share.png\",\"message\":\"Look\"}");
        answer(Activity.RESULT_OK, null);
        assertTrue(lastReply().getBoolean("success"));
        File shared = new File(activity.getExternalCacheDir(), "shareimg.png");
        assertTrue(shared.length() > 0);

        // A copy on disk checks that a plain file path works too.
        File image = new File(activity.getCacheDir(), "shot.png");
        try (InputStream in = activity.getAssets().open("res/share.png");
             FileOutputStream out = new FileOutputStream(image)) {
            out.write(in.readAllBytes());
        }
        FBSdk.shareImage("{\"imagePath\":\"" + image.getPath() + "\",\"message\":\"Look\"}");
        // When the dialog returns an error, the generic share sheet takes over.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "no app"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The reply is the chooser's: success, with the message as its title.
        assertEquals("Look", lastReply().getString("title"));
        assertTrue(lastReply().getBoolean("success"));
        // The chooser wraps the send intent.
        assertNotNull(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
    }
}
