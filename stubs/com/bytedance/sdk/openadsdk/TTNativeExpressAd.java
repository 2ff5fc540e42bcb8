/*
 * Stand-in for the CSJ ad SDK's TTNativeExpressAd (the SDK is not to be had here): render() makes
 * an orange placeholder with the word AD, of the slot's accepted express size, and a CLOSE control
 * that makes the dislike choice. An ad served as a render failure fails each render instead. After
 * destroy() it calls nothing more.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {

    /** The SDK's error code for a template that fails to render. */
    private static final int RENDER_FAIL = 107;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdSlot slot;
    private final boolean renders;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, boolean renders) {
        this.context = context;
        this.slot = slot;
        this.renders = renders;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored. The SDK uses it to show its dislike dialog, while here no dialog
     * appears and a CLOSE tap reports a choice at once.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                float width = slot.getExpressViewAcceptedWidth();
                float height = slot.getExpressViewAcceptedHeight();
                View view = expressView(width, height);
                if (renders) {
                    listener.onRenderSuccess(view, width, height);
                } else {
                    listener.onRenderFail(view, "render failed", RENDER_FAIL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private View expressView(float width, float height) {
        final FrameLayout view = new FrameLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        TextView ad = TTAdNative.placeholder(context, "AD", 0xFFE65100);
        ad.setWidth((int) (width * density));
        ad.setHeight((int) (height * density));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    // This only reports the click; the SDK also opens the ad's landing page, which
                    // never happens here.
                    listener.onAdClicked(view, 0);
                }
            }
        });
        view.addView(ad);
        TextView close = TTAdNative.placeholder(context, "CLOSE", 0xFF424242);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) {
                    dislike.onShow();
                    dislike.onSelected(0, "not interested", false);
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!destroyed) {
                    listener.onAdShow(view, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
