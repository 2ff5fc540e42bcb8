/*
 * Stand-in for the CSJ ad SDK's TTAdNative (the SDK is not to be had here): the requests to its ad
 * server. Every answer comes on the main looper, posted, as TTAdSdk.nextAnswer chooses.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    /** The SDK's error code for a request that no ad fills. */
    private static final int NO_AD = 20001;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * No request goes out, unlike in the SDK, which asks its ad server. Here timeout only delays
     * the TIMEOUT answer, and every other answer comes on the next main-looper turn.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        final TTAdSdk.Answer answer = TTAdSdk.takeAnswer();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (answer == TTAdSdk.Answer.TIMEOUT) {
                    listener.onTimeout();
                } else if (answer == TTAdSdk.Answer.ERROR) {
                    listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                }
            }
        }, answer == TTAdSdk.Answer.TIMEOUT ? timeout : 0);
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        final TTAdSdk.Answer answer = TTAdSdk.takeAnswer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == TTAdSdk.Answer.ERROR) {
                    listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; answer != TTAdSdk.Answer.EMPTY && i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(context, slot, answer != TTAdSdk.Answer.RENDER_FAIL));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        final TTAdSdk.Answer answer = TTAdSdk.takeAnswer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == TTAdSdk.Answer.ERROR) {
                    listener.onError(NO_AD, "no ad for " + slot.getCodeId());
                } else {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                }
            }
        });
    }

    /** A placeholder that shows: a solid-coloured view with a word on it. */
    static TextView placeholder(Context context, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
