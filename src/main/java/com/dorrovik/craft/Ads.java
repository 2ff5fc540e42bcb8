package com.dorrovik.craft;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Ad calls shared by the splash screens. Each splash screen hands itself over with init, and the
 * latest one is used to start the CSJ splash and to show a full-screen video ad.
 */
public class Ads {
    private static final String TAG = "crazyAds";

    /**
     * When the game last went to the background; 0 before it ever has.
     */
    public static long onPauseTime = 0;

    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows the CSJ splash by starting SplashActivity.
     */
    public static void showCSJSplash() {
        mActivity.startActivity(new Intent(mActivity, SplashActivity.class));
    }

    /**
     * Loads one full-screen video ad and shows it as soon as it has loaded.
     */
    public static void showFullScreenVideoAd() {
        final Activity activity = mActivity;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_FULLSCREEN_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "FullScreenVideoAd: onError, " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(TAG, "FullScreenVideoAd: onFullScreenVideoAdLoad");
                ad.showFullScreenVideoAd(activity);
            }
        });
    }
}
