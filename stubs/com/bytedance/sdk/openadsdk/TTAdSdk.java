/*
 * Stand-in for the CSJ ad SDK's entry point TTAdSdk (the SDK is not to be had here). nextAnswer,
 * set only by tests and tries, chooses what the stand-in ad server answers to the next request;
 * after each request it serves ads again.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {

    /** The answers the stand-in ad server can give. */
    public enum Answer {
        AD, ERROR, EMPTY, TIMEOUT, RENDER_FAIL
    }

    public static Answer nextAnswer = Answer.AD;

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static Answer takeAnswer() {
        Answer answer = nextAnswer;
        nextAnswer = Answer.AD;
        return answer;
    }
}
