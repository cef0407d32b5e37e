/*
 * Shared base for web view option objects: protected fields with getters for pass-back, loading
 * progress bar, account-login skip, tag, source, debug panel, JS event, loading close button and
 * transparent background. The nested BaseBuilder collects the same values through chainable
 * setters and leaves build abstract. Each subclass therefore supplies both the concrete options
 * type and the code that copies builder values into its fields.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;

/**
 * Has no constructor of its own; subclasses assign the protected fields directly, so any field
 * they skip keeps its Java default.
 */
public abstract class BaseWebOptions {

    protected boolean mIsPassBack;

    protected boolean mIsShowLoadingProgressBar;

    protected boolean mIsSkipAccountLogin;

    protected String mTag;

    protected String mSource;

    protected boolean mIsDebugPanelVisible;

    protected BaseWebBrowserJSEvent mJSEvent;

    protected boolean mIsLoadingShowCloseButton;

    protected boolean mIsTransparentBackground;

    public boolean isPassBack() {
        return mIsPassBack;
    }

    public boolean isShowLoadingProgressBar() {
        return mIsShowLoadingProgressBar;
    }

    public boolean isSkipAccountLogin() {
        return mIsSkipAccountLogin;
    }

    public String getTag() {
        return mTag;
    }

    public String getSource() {
        return mSource;
    }

    public boolean isDebugPanelVisible() {
        return mIsDebugPanelVisible;
    }

    public BaseWebBrowserJSEvent getJSEvent() {
        return mJSEvent;
    }

    public boolean isLoadingShowCloseButton() {
        return mIsLoadingShowCloseButton;
    }

    public boolean isTransparentBackground() {
        return mIsTransparentBackground;
    }

    public static abstract class BaseBuilder {

        protected boolean mNestedIsPassBack = false;

        protected boolean mNestedIsShowLoadingProgressBar = true;

        protected boolean mNestedIsSkipAccountLogin = false;

        protected String mNestedTag;

        protected String mNestedSource;

        /**
         * Defaults to false, Java's boolean default.
         */
        protected boolean mNestedIsDebugPanelVisible;

        /**
         * Each builder starts with its own JS event object rather than null; setJSEvent can still
         * set null.
         */
        protected BaseWebBrowserJSEvent mNestedJSEvent = new BaseWebBrowserJSEvent();

        protected boolean mNestedIsLoadingShowCloseButton = false;

        protected boolean mNestedIsTransparentBackgroud = false;

        /**
         * Setters here return BaseBuilder, so once one is called on a subclass builder, the chain
         * loses the subclass methods unless those are called first or the result is cast.
         */
        public BaseBuilder setIsPassBack(boolean mNestedIsPassBack) {
            this.mNestedIsPassBack = mNestedIsPassBack;
            return this;
        }

        public BaseBuilder setIsShowLoadingProgressBar(boolean mNestedIsShowLoadingProgressBar) {
            this.mNestedIsShowLoadingProgressBar = mNestedIsShowLoadingProgressBar;
            return this;
        }

        public BaseBuilder setIsSkipAccountLogin(boolean mNestedIsSkipAccountLogin) {
            this.mNestedIsSkipAccountLogin = mNestedIsSkipAccountLogin;
            return this;
        }

        public BaseBuilder setTag(String mNestedTag) {
            this.mNestedTag = mNestedTag;
            return this;
        }

        public BaseBuilder setSource(String mNestedSource) {
            this.mNestedSource = mNestedSource;
            return this;
        }

        public BaseBuilder setDebugPanelVisible(boolean p_isVisible) {
            this.mNestedIsDebugPanelVisible = p_isVisible;
            return this;
        }

        public BaseBuilder setJSEvent(BaseWebBrowserJSEvent p_event) {
            this.mNestedJSEvent = p_event;
            return this;
        }

        public BaseBuilder setIsShowLoadingCloseButton(boolean mNestedIsLoadingShowCloseButton) {
            this.mNestedIsLoadingShowCloseButton = mNestedIsLoadingShowCloseButton;
            return this;
        }

        public BaseBuilder setIsTransparentBackground(boolean mNestedIsTransparentBackgroud) {
            this.mNestedIsTransparentBackgroud = mNestedIsTransparentBackgroud;
            return this;
        }

        /**
         * Declared to return Object; subclasses narrow the return type, as X5Builder does with
         * X5WebOptions.
         */
        public abstract Object build();
    }
}
