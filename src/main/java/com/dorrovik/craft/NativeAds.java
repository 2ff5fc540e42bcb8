/*
 * Loads one express native ad from the com.bytedance.sdk.openadsdk SDK and shows it at the bottom
 * centre of an activity's decor view. All state is static and shared: mTTAd holds the loaded ad,
 * nativeView the inflated overlay, and isShowing whether the SDK reported the ad shown. load()
 * requests an ad and attaches listeners; show() asks the loaded ad to render, and onRenderSuccess
 * inflates the overlay and adds the rendered view. A click or a dislike choice goes through
 * closeAd, which removes the overlay and reloads after 2 s, while load or render failures retry
 * load after 10 s.
 */
package com.dorrovik.craft;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class NativeAds {
    private static String TAGLOG = "crazyNativeAds";

    /**
     * Most recently loaded ad; null before the first load, after a render failure and after
     * closeAd.
     */
    private static TTNativeExpressAd mTTAd;

    /**
     * Root of the inflated native_insert_ad_layout inside the decor view, kept so it can be
     * removed before inflating again or on close.
     */
    private static ViewGroup nativeView;

    /**
     * Set by onAdShow and cleared by every failure path and by closeAd; closeAd does nothing while
     * it is false.
     */
    public static boolean isShowing = false;

    public static void load(Activity activity) {

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
        }
        // Screen width in dp: 1080 px at density 3 gives 360.
        float expressViewWidth = metrics.widthPixels / metrics.density;

        // Height is the dp width divided by 0.96 and truncated, so 360 gives 375; the requested
        // width is 99% of the dp width, 356 for 360.
        float expressViewHeight = (int) (metrics.widthPixels / metrics.density / 0.96);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_NATIVE_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize((int) (expressViewWidth * 0.99), expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        //请求模板广告
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAGLOG, "onError, " + code + ", " + message);
                // Each failure path clears isShowing and schedules another load in 10 s, so
                // retries repeat until a load succeeds.
                isShowing = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        load(activity);
                    }
                }, 10000);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d(TAGLOG, "onNativeAdLoad");
                // An empty result is handled like an error: no ad is stored and a retry is
                // scheduled.
                if (ads == null || ads.size() == 0) {
                    Log.d(TAGLOG, "onNativeAdLoad null");
                    isShowing = false;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            load(activity);
                        }
                    }, 10000);
                    return;
                }

                // Only the first ad is used, matching the slot's count of one.
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAGLOG, "onAdClicked");
                        // Clicking the ad closes it, but closeAd acts only once onAdShow has set
                        // isShowing.
                        closeAd(activity);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAGLOG, "onAdShow");
                        isShowing = true;
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d(TAGLOG, "onRenderFail, " + msg + ", " + code);
                        isShowing = false;

                        // 移除原来的
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTTAd != null) {
                                    mTTAd.destroy();
                                    mTTAd = null;
                                }

                            }
                        });

                        // After the failed ad is destroyed and cleared, a fresh load is tried 10 s
                        // later, as with load errors.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                load(activity);
                            }
                        }, 10000);
                    }

                    //渲染成功回调
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        Log.d(TAGLOG, "onRenderSuccess, " + width + ", " + height);
                        // Removing any earlier overlay first leaves a single copy in the decor
                        // view, so the findViewById calls below find the new one.
                        if (nativeView != null) {
                            getDecorView(activity).removeView(nativeView);
                            nativeView = null;
                        }
                        if (view != null) {
                            // Inflating with the decor view as root attaches the layout as its
                            // last child; the getIdentifier lookups return 0 if a name does not
                            // exist in the app package.
                            LayoutInflater.from(activity).inflate(getLayoutResourceId("native_insert_ad_layout", activity), getDecorView(activity));

                            nativeView = activity.findViewById(getIdResourceId("native_insert_ad_root", activity));


                            FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            rootLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            FrameLayout nativeContainer = activity.findViewById(getIdResourceId("native_container", activity));
                            // The container is set to wrap its content and sit at the bottom
                            // centre of the overlay root, and the ad view is added inside it with
                            // the same anchoring.
                            nativeContainer.setLayoutParams(rootLayoutParams);

                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            nativeContainer.addView(view, layoutParams);
                        }
                    }
                });


                // Choosing a dislike reason closes the ad the same way a click does, including the
                // 2 s reload.
                mTTAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        Log.d(TAGLOG, "onShow");
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        Log.d(TAGLOG, "onSelected");
                        //用户选择不喜欢原因后，移除广告展示
                        closeAd(activity);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAGLOG, "onCancel");
                    }
                });

            }
        });
    }

    public static void closeAd(Activity activity) {
        // Guarded by isShowing, so a second call, or one before the ad was shown, does nothing and
        // schedules no reload.
        if (isShowing) {
            if (mTTAd != null) {
                mTTAd.destroy();
            }
            mTTAd = null;
            getDecorView(activity).removeView(nativeView);
            nativeView = null;
            isShowing = false;

            // 延时加载
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    load(activity);
                }
            }, 2000L);
        }
    }

    public static void show(Activity activity) {
        // The outcome arrives in onRenderSuccess or onRenderFail set up in load(); with no ad
        // stored this does nothing.
        if (mTTAd != null) {
            mTTAd.render();
        }
    }

    private static ViewGroup getDecorView(Activity activity) {
        return (ViewGroup)activity.getWindow().getDecorView();
    }

    private static int getIdResourceId(String idName, Activity activity) {
        // Ids and layouts are looked up by name in the activity's own package.
        return activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
    }

    private static int getLayoutResourceId(String layoutName, Activity activity) {
        return activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
    }

}
