/*
 * Stand-in for the CSJ ad SDK's ad manager (the SDK is not to be had here).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** The project asks for its permissions itself, so this asks for nothing. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
