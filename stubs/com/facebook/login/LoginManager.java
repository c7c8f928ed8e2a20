// Stand-in for the Facebook SDK's LoginManager. The login screen is not rebuilt: a login starts it
// for a result under LOGIN_REQUEST_CODE, and the result Intent decides what follows. RESULT_OK with
// EXTRA_USER_ID makes that user's token current and succeeds; the profile given by EXTRA_FIRST_NAME
// and EXTRA_NAME becomes current just after, as it arrives after the login. RESULT_CANCELED
// cancels, and an "error" extra is an error.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_NAME = "name";
    static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, callback, data -> {
            String userId = data.getStringExtra(EXTRA_USER_ID);
            AccessToken token = new AccessToken(userId, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
            AccessToken.setCurrentAccessToken(token);
            Profile profile = new Profile(userId, data.getStringExtra(EXTRA_FIRST_NAME), data.getStringExtra(EXTRA_NAME));
            new Handler(Looper.getMainLooper()).post(() -> Profile.setCurrentProfile(profile));
            return new LoginResult(token);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        startLogin(activity, permissions);
    }

    private void startLogin(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
