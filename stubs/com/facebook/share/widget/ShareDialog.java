// Stand-in for the Facebook SDK's share dialog. The dialog is not rebuilt: show starts it for a
// result under SHARE_REQUEST_CODE, with the content in its Intent, and the result handed back
// through CallbackManager gives success, cancel or error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final int SHARE_REQUEST_CODE = 0xface + 1;
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, callback, data -> new Sharer.Result());
    }

    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent(ACTION_SHARE).putExtra("link", content.getContentUrl()),
                SHARE_REQUEST_CODE);
    }

    public void show(SharePhotoContent content, Mode mode) {
        ArrayList<Uri> photos = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            photos.add(photo.getImageUrl());
        }
        Intent intent = new Intent(ACTION_SHARE).putParcelableArrayListExtra("photos", photos)
                .putExtra("mode", mode.name());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
