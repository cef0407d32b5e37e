package com.quavivik.js;

import com.quavivik.js.model.HJWebViewLog;

/**
 * Process-wide hub of the JS bridge: the debug-log listener of the page on screen and the listener
 * that adds a business JSEvent to the web view that is showing.
 */
public class JSSDK {
    private static final JSSDK INSTANCE = new JSSDK();

    private OnDebugInfoListener mOnDebugInfoListener;

    private OnJSEventAddListener mOnJSEventAddListener;

    private boolean mIsDebug;

    public static JSSDK getInstance() {
        return INSTANCE;
    }

    public interface OnDebugInfoListener {
        void sendDebugInfo(HJWebViewLog log);
    }

    public interface OnJSEventAddListener {
        <T extends JSEvent> void onJSEventAdd(T jsEvent);
    }

    public OnDebugInfoListener getOnDebugInfoListener() {
        return mOnDebugInfoListener;
    }

    public void setOnDebugInfoListener(OnDebugInfoListener listener) {
        mOnDebugInfoListener = listener;
    }

    public void setOnJSEventAddListener(OnJSEventAddListener listener) {
        mOnJSEventAddListener = listener;
    }

    public void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Hands the event to the web view that registered the add listener; with none, nothing happens.
     */
    public <T extends JSEvent> void registerWebViewActivityJSEvent(T jsEvent) {
        if (mOnJSEventAddListener != null && jsEvent != null) {
            mOnJSEventAddListener.onJSEventAdd(jsEvent);
        }
    }
}
