// Stand-in for the Facebook SDK's game request dialog. The dialog is not rebuilt: show starts it
// for a result under GAME_REQUEST_CODE, with the content in its Intent, and the result handed back
// through CallbackManager gives success, cancel or error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;

public class GameRequestDialog {
    public static final int GAME_REQUEST_CODE = 0xface + 2;
    public static final String ACTION_GAME_REQUEST = "com.facebook.share.GAME_REQUEST";

    public static class Result {
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(GAME_REQUEST_CODE, callback, data -> new Result());
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST)
                .putExtra("title", content.getTitle())
                .putExtra("message", content.getMessage())
                .putExtra("data", content.getData());
        if (content.getRecipients() != null) {
            intent.putStringArrayListExtra("recipients", new ArrayList<>(content.getRecipients()));
        }
        if (content.getFilters() != null) {
            intent.putExtra("filters", content.getFilters().name());
        }
        activity.startActivityForResult(intent, GAME_REQUEST_CODE);
    }
}
