package com.dorrovik.craft;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler on the main looper that hands each message to its IHandler while that is still alive.
 * It holds the IHandler weakly, so a pending message does not keep a destroyed activity alive.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> mHandler;

    public WeakHandler(IHandler handler) {
        super(Looper.getMainLooper());
        mHandler = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = mHandler.get();
        if (handler != null) {
            handler.handleMsg(msg);
        }
    }
}
