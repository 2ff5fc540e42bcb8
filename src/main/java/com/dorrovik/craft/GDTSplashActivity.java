/*
 * Shows a splash ad from the com.qq.e SDK in a full-screen activity and then opens AppActivity.
 * onCreate requests the ad into splash_container, and the SDK reports back through the
 * SplashADListener methods. A dismissed ad goes through next(), which works with onPause and
 * onResume via canJump so the jump waits until the activity is in front. A failed load instead
 * schedules a jump on handler that keeps the splash up for at least two seconds after the request,
 * and onDestroy drops that pending jump.
 */
package com.dorrovik.craft;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.game.tklrqx.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import org.vigame.demo.AppActivity;

public class GDTSplashActivity extends Activity implements SplashADListener {

    private String TAG = "crazySplashActivity";

    private Handler handler;
    /**
     * Set by onResume and cleared by onPause; next() jumps only when it is already true, otherwise
     * it only sets it.
     */
    public boolean canJump = false;
    private long fetchSplashADTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ads.init(this);
        setContentView(R.layout.gdt_activity_splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 状态栏隐藏
            // 导航栏隐藏
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }

        ViewGroup container = findViewById(R.id.splash_container);
        // Main-looper handler shared by the delayed jump in onNoAD and the cleanup in onDestroy.
        handler = new Handler(Looper.getMainLooper());

        fetchSplashAD(this, container, "YOUR_GDT_SPLASH_POS_ID", this, 0);
    }

    private void fetchSplashAD(Activity activity, ViewGroup container, String posId, SplashADListener listener, int fetchDelay) {
        // Stamped before the SplashAD is built so onNoAD measures from the start of the request.
        fetchSplashADTime = System.currentTimeMillis();
        SplashAD splashAD = new SplashAD(activity, posId, listener, fetchDelay);
        // 预加载
        splashAD.preLoad();

        // 拉取并展示开屏广告
        splashAD.fetchAndShowIn(container);
    }

    @Override
    public void onADPresent() {
        Log.d(TAG, "SplashADPresent");
    }
    @Override
    public void onADClicked() {
        Log.d(TAG, "SplashADClicked");
    }
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.d(TAG, "SplashADTick " + millisUntilFinished + "ms");
    }
    @Override
    public void onADExposure() {
        Log.d(TAG, "SplashADExposure");

    }
    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.d(TAG, "onADLoaded");

    }
    @Override
    public void onADDismissed() {
        Log.d(TAG, "SplashADDismissed");
        next();
    }
    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG,
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                        adError.getErrorMsg()));
        /** 如果加载广告失败，则至少等待2秒后跳转 **/

        long minDelayMills = 2000;
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;
        // Pads the wait up to two seconds: a failure 500 ms after the request waits 1500 ms, and
        // one after 2500 ms waits 0.
        long shouldDelayMills = alreadyDelayMills > minDelayMills ? 0 : minDelayMills - alreadyDelayMills;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(GDTSplashActivity.this, AppActivity.class));
                finish();
                Ads.showCSJSplash();
            }
        }, shouldDelayMills);

    }

    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，当开屏广告为普链类广告时，点击会打开一个广告落地页，此时开发者还不能打开自己的App主页。当从广告落地页返回以后，
     * 才可以跳转到开发者自己的App主页。
     */
    private void next() {
        // A dismissal while resumed jumps at once; one while paused, such as on an ad landing
        // page, only sets canJump, and the next onResume calls next() again to jump.
        if (canJump) {
            Intent intent = new Intent(this, AppActivity.class);
            this.startActivity(intent);
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Completes a jump that was requested while paused; otherwise canJump is set so a later
        // dismissal jumps directly.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending onNoAD jump so it cannot start AppActivity after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home key events so they skip the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            //do nothing.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



}
