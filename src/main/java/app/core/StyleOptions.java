/*
 * Holds appearance settings for the picker screens as an immutable set of ints, covering colors,
 * sizes and drawable resource IDs. A caller sets only the fields it wants on StyleOptionsBuilder
 * and calls build. build copies every builder field into a new StyleOptions in one constructor
 * call. Any field never set stays at the int default of 0. FolderListAdapter reads the built
 * instance through ImagePicker2.getInstance().getStyleOptions() and treats null as no styling.
 */
package app.core;

public class StyleOptions {
    /**
     * All fields are private and set only by the constructor, so values are fixed once build
     * returns.
     */
    private int statusBarColor ;
    private int toolbarColor ;
    private int toolbarTitleColor ;
    private int navigationIconRes ;
    private int toolbarTitleSize ;
    private int backgroundColor ;
    private int textColor ;
    private int textSize ;
    private int checkIconRes ;
    private int checkedColor ;
    private int cropMaskColor ;
    private int cameraIconRes ;
    private int folderSelectRes ;
    private int itemHeight ;
    private int itemPadding ;
    private int dividerColor ;
    private int dividerHeight ;

    /**
     * The constructor is private, so build is the only way to make an instance. Parameters are
     * positional, and toolbarTitleSize comes before navigationIconRes here, unlike the field
     * order. Every parameter is an int, so a value placed at the wrong position still compiles and
     * silently lands in another field. A new setting must be added here and in build at the same
     * index.
     */
    private StyleOptions(int statusBarColor, int toolbarColor, int toolbarTitleColor, int toolbarTitleSize, int navigationIconRes,
                         int backgroundColor, int textColor, int textSize, int checkIconRes, int checkedColor,
                         int cropMaskColor, int cameraIconRes, int folderSelectRes, int itemHeight, int itemPadding,
                         int dividerColor, int dividerHeight) {
        this.statusBarColor = statusBarColor;
        this.toolbarColor = toolbarColor;
        this.toolbarTitleColor = toolbarTitleColor;
        this.navigationIconRes = navigationIconRes;
        this.toolbarTitleSize = toolbarTitleSize;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.checkIconRes = checkIconRes;
        this.checkedColor = checkedColor;
        this.cropMaskColor = cropMaskColor;
        this.cameraIconRes = cameraIconRes;
        this.folderSelectRes = folderSelectRes;
        this.itemHeight = itemHeight;
        this.itemPadding = itemPadding;
        this.dividerColor = dividerColor;
        this.dividerHeight = dividerHeight;
    }

    /**
     * Each getter returns the value stored at build time without conversion.
     */
    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public int getToolbarTitleColor() {
        return toolbarTitleColor;
    }

    public int getNavigationIconRes() {
        return navigationIconRes;
    }

    public int getToolbarTitleSize() {
        return toolbarTitleSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getCheckIconRes() {
        return checkIconRes;
    }

    public int getCheckedColor() {
        return checkedColor;
    }

    public int getCropMaskColor() {
        return cropMaskColor;
    }

    /**
     * FolderListAdapter's row holder passes this value to setImageResource for its check icon
     * whenever style options are present.
     */
    public int getCameraIconRes() {
        return cameraIconRes;
    }

    public int getFolderSelectRes() {
        return folderSelectRes;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemPadding() {
        return itemPadding;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    /**
     * Each setter stores one value and returns the builder, so calls chain in any order, and
     * repeating a setter keeps the last value. The builder stays mutable after build, so it can
     * produce further instances that each copy its current values.
     */
    public static class StyleOptionsBuilder {
        /**
         * These start at 0 and stay there unless a setter is called.
         */
        private int statusBarColor ;
        private int toolbarColor ;
        private int toolbarTitleColor ;
        private int navigationIconRes ;
        private int toolbarTitleSize ;
        private int backgroundColor ;
        private int textColor ;
        private int textSize ;
        private int checkIconRes ;
        private int checkedColor ;
        private int cropMaskColor ;
        private int cameraIconRes ;
        private int folderSelectRes ;
        private int itemHeight ;
        private int itemPadding ;
        private int dividerColor ;
        private int dividerHeight ;

        public StyleOptionsBuilder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this ;
        }

        public StyleOptionsBuilder setToolbarColor(int toolbarColor) {
            this.toolbarColor = toolbarColor;
            return this ;
        }

        public StyleOptionsBuilder setToolbarTitleColor(int toolbarTitleColor) {
            this.toolbarTitleColor = toolbarTitleColor;
            return this ;
        }

        public StyleOptionsBuilder setNavigationIconRes(int navigationIconRes) {
            this.navigationIconRes = navigationIconRes;
            return this ;
        }

        public StyleOptionsBuilder setToolbarTitleSize(int toolbarTitleSize) {
            this.toolbarTitleSize = toolbarTitleSize;
            return this ;
        }

        public StyleOptionsBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this ;
        }

        public StyleOptionsBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this ;
        }

        public StyleOptionsBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this ;
        }

        public StyleOptionsBuilder setCheckIconRes(int checkIconRes) {
            this.checkIconRes = checkIconRes;
            return this ;
        }

        public StyleOptionsBuilder setCheckedColor(int checkedColor) {
            this.checkedColor = checkedColor;
            return this ;
        }

        public StyleOptionsBuilder setCropMaskColor(int cropMaskColor) {
            this.cropMaskColor = cropMaskColor;
            return this ;
        }

        public StyleOptionsBuilder setItemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this ;
        }

        public StyleOptionsBuilder setCameraIconRes(int cameraIconRes) {
            this.cameraIconRes = cameraIconRes;
            return this ;
        }

        public StyleOptionsBuilder setFolderSelectRes(int folderSelectRes) {
            this.folderSelectRes = folderSelectRes;
            return this ;
        }

        public StyleOptionsBuilder setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this ;
        }

        public StyleOptionsBuilder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this ;
        }

        public StyleOptionsBuilder setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this ;
        }


        /**
         * Arguments follow the constructor's order, not the field order. For example, new
         * StyleOptionsBuilder().setTextSize(14).setDividerHeight(1).build() gives textSize 14 and
         * dividerHeight 1, with all other values 0.
         */
        public StyleOptions build() {
            return new StyleOptions(statusBarColor, toolbarColor, toolbarTitleColor, toolbarTitleSize, navigationIconRes,
                    backgroundColor, textColor, textSize, checkIconRes, checkedColor, cropMaskColor, cameraIconRes,
                    folderSelectRes, itemHeight, itemPadding, dividerColor, dividerHeight);
        }
    }
}
