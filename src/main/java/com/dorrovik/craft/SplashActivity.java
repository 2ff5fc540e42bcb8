/*
 * Shows a splash ad from the com.bytedance.sdk.openadsdk SDK and then opens AppActivity, first
 * checking runtime permissions on API 23 and later. onCreate either goes through the permission
 * check, a dialog and up to two requests, or straight to startGame, which queues a 3 s fallback
 * message and requests the ad with the same 3 s timeout. Load errors, timeouts, empty results,
 * skips, the countdown ending and the fallback in handleMsg all lead into next(). next() works
 * with onPause and onResume through canJump so the jump happens only while the activity is in
 * front.
 */
package com.dorrovik.craft;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.game.tklrqx.R;

import java.util.ArrayList;
import java.util.List;

import org.vigame.demo.AppActivity;

public class SplashActivity extends Activity implements WeakHandler.IHandler {

    private FrameLayout mSplashContainer;
    private static final String TAG = "crazySplashActivity";
    /**
     * Used both as the delay of the MSG_GO_MAIN fallback and as the SDK load timeout.
     */
    private static final int AD_TIME_OUT = 3000;
    private static final int MSG_GO_MAIN = 1;

    /**
     * Holds only the permissions that the last checkAndRequestPermission found missing;
     * permissionRequest asks for all of them at once.
     */
    private String[] permissions;

    private TTAdNative mTTAdNative;
    /**
     * Set by each load callback; once true, the fallback message no longer calls next().
     */
    private boolean mHasLoaded;
    /**
     * False until the first onResume; next() uses it to defer the jump.
     */
    private boolean canJump = false;
    private final WeakHandler mHandler = new WeakHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ads.init(this);
        setContentView(R.layout.activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 状态栏隐藏
            // 导航栏隐藏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }

        mSplashContainer = findViewById(R.id.splash_container);
        // checkSelfPermission and requestPermissions exist from API 23, so the check runs only
        // above 22, and older devices start at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermission();
        }else{
            startGame();
        }

    }

    /**
     * Needs mSplashContainer already set; creates the ad client, queues the 3 s MSG_GO_MAIN
     * fallback and then loads, so if no load callback arrives in time handleMsg still moves on.
     */
    private void startGame() {
        //创建TTAdNative对象
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //按需申请SDK所需权限
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        //加载开屏广告
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT);
        loadSplashAd();
    }

    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_CSJ_SPLASH_CODE_ID")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求开屏广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "SplashAd: onError, " + code + ", " + message);
                // Marks the load done so the queued fallback will be ignored; here the message
                // stays queued, while onSplashAdLoad removes it.
                mHasLoaded = true;
                if (Ads.onPauseTime > 0) {
                    Ads.showFullScreenVideoAd();
                }
                next();
            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "SplashAd: onTimeout");
                mHasLoaded = true;
                if (Ads.onPauseTime > 0) {
                    Ads.showFullScreenVideoAd();
                }
                next();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "SplashAd: onSplashAdLoad");
                mHasLoaded = true;
                // The fallback message is removed once any ad result arrives; a null ad or null
                // view still goes straight to next().
                mHandler.removeCallbacksAndMessages(null);
                if (ad == null) {
                    if (Ads.onPauseTime > 0) {
                        Ads.showFullScreenVideoAd();
                    }
                    next();
                    return;
                }
                View view = ad.getSplashView();
                if (view == null) {
                    if (Ads.onPauseTime > 0) {
                        Ads.showFullScreenVideoAd();
                    }
                    next();
                    return;
                }
                //把SplashView 添加到ViewGroup中
                mSplashContainer.removeAllViews();
                // The container is cleared just before, so only this splash view is shown.
                mSplashContainer.addView(view);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "SplashAd: onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "SplashAd: onAdShow");
                    }

                    // A click only logs; while a landing page has the activity paused, a skip or
                    // the countdown ending only sets canJump through next(), and onResume
                    // completes the jump.
                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "SplashAd: onAdSkip");
                        next();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "SplashAd: onAdTimeOver");
                        next();
                    }
                });
            }
        }, AD_TIME_OUT);
    }


    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，当开屏广告为普链类广告时，点击会打开一个广告落地页，此时开发者还不能打开自己的App主页。当从广告落地页返回以后，
     * 才可以跳转到开发者自己的App主页。
     */
    private void next() {
        // This is a two-step handshake. A call while paused only sets canJump, and onResume
        // completes the jump. A call while resumed jumps at once. Once the jump is made, a late
        // call, such as a load callback after the fallback, opens the game no second time.
        if (canJump && !isFinishing()) {
            Intent intent = new Intent(this, AppActivity.class);
            this.startActivity(intent);
            mSplashContainer.removeAllViews();
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A jump requested while paused is completed here, and the fallback message is dropped
        // first so it cannot reach next() again.
        if (canJump) {
            mHandler.removeCallbacksAndMessages(null);
            next();
        }
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so callbacks that arrive while another screen is in front only set the
        // jump up instead of starting AppActivity.
        canJump = false;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GO_MAIN:
                // A true mHasLoaded means a load callback already ran and has its own path to
                // next().
                if (!mHasLoaded) {
                    next();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //do nothing.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 动态权限申请
    private void showPermissionDialog() {
        // Not cancelable, so the only way on is the confirm button, which leads to the system
        // permission request.
        new AlertDialog.Builder(SplashActivity.this)
                .setCancelable(false)
                .setMessage("游戏需要获取必需权限，如不同意则游戏可能无法正常运行。")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Counted on each confirmation so onRequestPermissionsResult can tell the
                        // second denial from the first.
                        requestPermissionTimes ++;
                        dialog.dismiss();
                        // 去权限请求弹窗
                        permissionRequest();
                    }
                })
                .create()
                .show();
    }

    private int requestPermissionTimes = 0;

    /**
     * Request code 1024 must match the check in onRequestPermissionsResult.
     */
    private void permissionRequest() {
        // request permissions
        requestPermissions(permissions, 1024);
    }

    // 检查权限，没有则申请权限
    private void checkAndRequestPermission() {
        // Rebuilt on every check, so a retry asks only for permissions still missing.
        List<String> lackedPermission = new ArrayList<>();

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接开始游戏
        if (lackedPermission.size() == 0) {
            startGame();
        } else {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            permissions = new String[lackedPermission.size()];
            lackedPermission.toArray(permissions);
            showPermissionDialog();
        }
    }

    // 检测是否所有的权限都已经授权
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // Only an explicit PERMISSION_DENIED fails; an empty result array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Confirming sets requestPermissionTimes to 1 and requests; a denial shows a toast and
        // rechecks after 1.5 s, which opens the dialog again; confirming sets it to 2, and a
        // second denial starts the game anyway. A full grant at either step starts it at once.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            startGame();
        } else {
            if (requestPermissionTimes == 2) {
                // 最后一次申请权限了，没有权限也进入游戏
                startGame();
            } else {
                // 提示用户前往设置开启权限
                Toast.makeText(this, "应用缺少必要的权限！请在应用设置里打开所需要的的权限！", Toast.LENGTH_SHORT).show();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAndRequestPermission();
                    }
                }, 1500);
            }
        }
    }
}
