/*
 * Stand-in for the GDT ad SDK's SplashAD (the SDK is not to be had here). Its ad server answers on
 * the main looper, posted, either with a placeholder ad (a blue view with the word AD) that counts
 * down 5 s before it is dismissed, or with no ad. nextHasAd, set only by tests and tries, chooses
 * the next answer; after each request it serves an ad again.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    /** GDT's error code for a request that no ad fills. */
    private static final int NO_AD = 5004;
    private static final long SHOW_MILLIS = 5000;

    public static boolean nextHasAd = true;

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void preLoad() {
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final boolean hasAd = nextHasAd;
        nextHasAd = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasAd) {
                    listener.onNoAD(new AdError(NO_AD, "no ad for " + posId));
                    return;
                }
                TextView ad = new TextView(activity);
                ad.setText("AD");
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(0xFF1565C0);
                ad.setGravity(Gravity.CENTER);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onADLoaded(System.currentTimeMillis() + SHOW_MILLIS);
                listener.onADPresent();
                listener.onADExposure();
                tick(SHOW_MILLIS);
            }
        });
    }

    private void tick(final long millisUntilFinished) {
        if (millisUntilFinished <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(millisUntilFinished);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(millisUntilFinished - 1000);
            }
        }, 1000);
    }
}
