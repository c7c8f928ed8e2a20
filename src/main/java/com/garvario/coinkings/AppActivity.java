package com.garvario.coinkings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvario.coinkings.yzad.ADCenter;

/**
 * The program's start: sets going the Facebook bridge, Play billing and the ads, and forwards
 * activity results and lifecycle calls to them.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FBSdk.init(this);
        new PaymentClass().init(this);
        ADCenter.getIns().init(this);
    }

    /**
     * Login and share results arrive only this way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FBSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADCenter.getIns().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADCenter.getIns().onResume(this);
    }

    @Override
    protected void onDestroy() {
        FBSdk.onDestroy();
        PaymentClass.instance.onDestroy();
        ADCenter.getIns().onDestroy(this);
        super.onDestroy();
    }
}
