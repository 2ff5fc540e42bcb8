/*
 * Stand-in for the CSJ ad SDK's TTAdDislike (the SDK is not to be had here): the callback of an
 * ad's "not interested" choice.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
