package app.core;

/**
 * The look of the photo picker's action bar. The builder names its four values after the sides of
 * the bar: left is the back icon (drawable res), top the title text colour, right the header
 * button text colour (colour res) and bottom the bar's background colour.
 */
public class RectBounds {
    private final int backIconRes;
    private final int titleTextColor;
    private final int headerTextColorRes;
    private final int actionBarColor;

    private RectBounds(Builder builder) {
        this.backIconRes = builder.left;
        this.titleTextColor = builder.top;
        this.headerTextColorRes = builder.right;
        this.actionBarColor = builder.bottom;
    }

    public int getBackIconRes() {
        return backIconRes;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getHeaderTextColorRes() {
        return headerTextColorRes;
    }

    public int getActionBarColor() {
        return actionBarColor;
    }

    public static class Builder {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public Builder setLeft(int left) {
            this.left = left;
            return this;
        }

        public Builder setTop(int top) {
            this.top = top;
            return this;
        }

        public Builder setRight(int right) {
            this.right = right;
            return this;
        }

        public Builder setBottom(int bottom) {
            this.bottom = bottom;
            return this;
        }

        public RectBounds build() {
            return new RectBounds(this);
        }
    }
}
