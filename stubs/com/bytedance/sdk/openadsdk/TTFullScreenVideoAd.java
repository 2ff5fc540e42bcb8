/*
 * Stand-in for the CSJ ad SDK's TTFullScreenVideoAd (the SDK is not to be had here): a black
 * placeholder with the word VIDEO over the whole window, which a tap closes.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class TTFullScreenVideoAd {

    public void showFullScreenVideoAd(Activity activity) {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View video = TTAdNative.placeholder(activity, "VIDEO", 0xFF000000);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(v);
            }
        });
        decor.addView(video, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
