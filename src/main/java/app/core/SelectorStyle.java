/*
 * Immutable set of style values for the selector: colors, a check icon resource, a border width
 * and the spinner background and padding. It can only be made through Builder, which gathers the
 * values by chained setters and creates the style in build().
 */
package app.core;

/**
 * 选择器的样式选项 主题色
 */
public class SelectorStyle {
    private int primaryColor;
    private int textColor;
    private int filterColor;
    private int checkIcon;
    private int borderWidth;
    private int spinnerBackground;
    private int spinnerPadding;

    /**
     * The parameters put borderWidth before checkIcon. build() passes them in that same order, so
     * changing the order on one side alone would silently swap those two ints.
     */
    private SelectorStyle(int primaryColor, int textColor, int filterColor, int borderWidth, int checkIcon, int spinnerBackground, int spinnerPadding) {
        this.primaryColor = primaryColor;
        this.textColor = textColor;
        this.filterColor = filterColor;
        this.checkIcon = checkIcon;
        this.borderWidth = borderWidth;
        this.spinnerBackground = spinnerBackground;
        this.spinnerPadding = spinnerPadding;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFilterColor() {
        return filterColor;
    }

    public int getCheckIcon() {
        return checkIcon;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getSpinnerBackground() {
        return spinnerBackground;
    }

    public int getSpinnerPadding() {
        return spinnerPadding;
    }

    /**
     * Every setter returns the builder for chaining. Any value not set stays 0, which is black
     * with zero alpha for a color and no resource for an id.
     */
    public static class Builder{
        private int primaryColor;
        private int textColor;
        private int filterColor;
        private int checkIcon;
        private int borderWidth;
        private int spinnerBackground;
        private int spinnerPadding;

        public Builder setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setFilterColor(int filterColor) {
            this.filterColor = filterColor;
            return this;
        }

        public Builder setCheckIcon(int checkIcon) {
            this.checkIcon = checkIcon;
            return this;
        }

        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder setSpinnerBackground(int spinnerBackground) {
            this.spinnerBackground = spinnerBackground;
            return this;
        }

        public Builder setSpinnerPadding(int spinnerPadding) {
            this.spinnerPadding = spinnerPadding;
            return this;
        }

        /**
         * Each call makes a new SelectorStyle from the current values, so the builder can be
         * reused after changing a field.
         */
        public SelectorStyle build() {
            return new SelectorStyle(primaryColor, textColor, filterColor, borderWidth, checkIcon, spinnerBackground, spinnerPadding);
        }
    }
}
