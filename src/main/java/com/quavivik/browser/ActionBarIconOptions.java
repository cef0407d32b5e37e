package com.quavivik.browser;

import android.view.View;

/**
 * The app's own action icons on the web screen's action bar: up to three, each an image resource
 * and its click listener. An icon without a listener is not shown.
 */
public class ActionBarIconOptions {
    private final int mActionID;

    private final View.OnClickListener mActionOnClickListener;

    private final int mSecondActionID;

    private final View.OnClickListener mSecondActionOnClickListener;

    private final int mThirdActionID;

    private final View.OnClickListener mThirdActionOnClickListener;

    private ActionBarIconOptions(ActionBarOptionsBuilder builder) {
        mActionID = builder.mActionID;
        mActionOnClickListener = builder.mActionOnClickListener;
        mSecondActionID = builder.mSecondActionID;
        mSecondActionOnClickListener = builder.mSecondActionOnClickListener;
        mThirdActionID = builder.mThirdActionID;
        mThirdActionOnClickListener = builder.mThirdActionOnClickListener;
    }

    public int getActionID() {
        return mActionID;
    }

    public View.OnClickListener getActionOnClickListener() {
        return mActionOnClickListener;
    }

    public int getSecondActionID() {
        return mSecondActionID;
    }

    public View.OnClickListener getSecondActionOnClickListener() {
        return mSecondActionOnClickListener;
    }

    public int getThirdActionID() {
        return mThirdActionID;
    }

    public View.OnClickListener getThirdActionOnClickListener() {
        return mThirdActionOnClickListener;
    }

    public static class ActionBarOptionsBuilder {
        private int mActionID;

        private View.OnClickListener mActionOnClickListener;

        private int mSecondActionID;

        private View.OnClickListener mSecondActionOnClickListener;

        private int mThirdActionID;

        private View.OnClickListener mThirdActionOnClickListener;

        public ActionBarOptionsBuilder setAction(int actionID, View.OnClickListener listener) {
            mActionID = actionID;
            mActionOnClickListener = listener;
            return this;
        }

        public ActionBarOptionsBuilder setSecondAction(int actionID, View.OnClickListener listener) {
            mSecondActionID = actionID;
            mSecondActionOnClickListener = listener;
            return this;
        }

        public ActionBarOptionsBuilder setThirdAction(int actionID, View.OnClickListener listener) {
            mThirdActionID = actionID;
            mThirdActionOnClickListener = listener;
            return this;
        }

        public ActionBarIconOptions build() {
            return new ActionBarIconOptions(this);
        }
    }
}
