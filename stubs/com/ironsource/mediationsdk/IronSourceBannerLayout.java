// Stand-in for IronSource's banner view: a plain grey strip in place of the ad, which the ad
// service is not here to render. A click on it is reported to its BannerListener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    BannerListener bannerListener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setMinimumHeight((int) (size.heightDp * activity.getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(view -> bannerListener.onBannerAdClicked());
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }
}
