package com.quavivik.browser;

/**
 * Look of the web screen's action bar: height in dp and the colours of its background, title and
 * icons.
 */
public class ActionBarOptions {
    private final int mHeight;

    private final int mIconColor;

    private final int mBackgroundColor;

    private final int mTitleColor;

    private ActionBarOptions(ActionBarOptionsBuilder builder) {
        mHeight = builder.mHeight;
        mIconColor = builder.mIconColor;
        mBackgroundColor = builder.mBackgroundColor;
        mTitleColor = builder.mTitleColor;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getIconColor() {
        return mIconColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public static class ActionBarOptionsBuilder {
        private int mHeight;

        private int mIconColor;

        private int mBackgroundColor;

        private int mTitleColor;

        public ActionBarOptionsBuilder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public ActionBarOptionsBuilder setIconColor(int iconColor) {
            mIconColor = iconColor;
            return this;
        }

        public ActionBarOptionsBuilder setBackgroundColor(int backgroundColor) {
            mBackgroundColor = backgroundColor;
            return this;
        }

        public ActionBarOptionsBuilder setTitleColor(int titleColor) {
            mTitleColor = titleColor;
            return this;
        }

        public ActionBarOptions build() {
            return new ActionBarOptions(this);
        }
    }
}
