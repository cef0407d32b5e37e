/*
 * Carries the picker's behaviour settings as an immutable value made through the nested builder.
 * These cover single or multiple selection and its limit, a camera entry, cropping and its sizes,
 * the crop shape, and file locations. The builder starts from defaults, and each setter overrides
 * one of them. build then copies everything into the private constructor, and the getters hand the
 * stored values back unchanged.
 */
package app.core;

import com.lzy.imagepicker.view.CropImageView;

public class PickerOptions {

    /**
     * The fields are set only by the constructor and have no setters, so a built instance never
     * changes.
     */
    private boolean multiSelect ;
    private int maxSelectCount ;
    private boolean crop ;
    private boolean showCamera ;
    private boolean saveRectangle ;
    private int outputWidth ;
    private int outputHeight ;
    private int cropWidth ;
    private int cropHeight ;
    private CropImageView.Style cropStyle ;
    private String cacheDirectory ;
    private String cameraFilePath ;

    /**
     * Arguments are positional, and crop comes before showCamera here, while the builder declares
     * them the other way round. Swapping two booleans or two ints still compiles, so any new field
     * must go in at the same spot here and in build.
     */
    private PickerOptions(boolean multiSelect, int maxSelectCount, boolean crop, boolean showCamera, boolean saveRectangle,
                         int outputWidth, int outputHeight, int cropWidth, int cropHeight, CropImageView.Style cropStyle,
                         String cacheDirectory, String cameraFilePath) {
        this.multiSelect = multiSelect;
        this.maxSelectCount = maxSelectCount;
        this.crop = crop;
        this.showCamera = showCamera;
        this.saveRectangle = saveRectangle;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.cropStyle = cropStyle;
        this.cacheDirectory = cacheDirectory;
        this.cameraFilePath = cameraFilePath;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public boolean isCrop() {
        return crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isSaveRectangle() {
        return saveRectangle;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public CropImageView.Style getCropStyle() {
        return cropStyle;
    }

    public String getCacheDirectory() {
        return cacheDirectory;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    /**
     * Each setter returns the builder so calls can chain, and a later call to the same setter
     * overwrites the earlier value. One builder can build several instances, and each copies the
     * values current at that moment.
     */
    public static class PickerOptionsBuilder {
        private boolean multiSelect = true ;
        /**
         * Selection allows up to 9 picks unless changed.
         */
        private int maxSelectCount = 9 ;
        private boolean showCamera = false ;
        private boolean crop = false ;
        private boolean saveRectangle = false ;
        /**
         * Output defaults to 800 by 800, and the crop box to 280 by 280.
         */
        private int outputWidth = 800 ;
        private int outputHeight = 800 ;
        private int cropWidth = 280 ;
        private int cropHeight = 280 ;
        private CropImageView.Style cropStyle = CropImageView.Style.RECTANGLE ;
        /**
         * Both paths stay null unless they are set.
         */
        private String cacheDirectory ;
        private String cameraFilePath ;

        public PickerOptionsBuilder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this ;
        }

        public PickerOptionsBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this ;
        }

        public PickerOptionsBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this ;
        }

        public PickerOptionsBuilder setCrop(boolean crop) {
            this.crop = crop;
            return this ;
        }

        public PickerOptionsBuilder setSaveRectangle(boolean saveRectangle) {
            this.saveRectangle = saveRectangle;
            return this ;
        }

        public PickerOptionsBuilder setOutputWidth(int outputWidth) {
            this.outputWidth = outputWidth;
            return this ;
        }

        public PickerOptionsBuilder setOutputHeight(int outputHeight) {
            this.outputHeight = outputHeight;
            return this ;
        }

        public PickerOptionsBuilder setCropWidth(int cropWidth) {
            this.cropWidth = cropWidth;
            return this ;
        }

        public PickerOptionsBuilder setCropHeight(int cropHeight) {
            this.cropHeight = cropHeight;
            return this ;
        }

        public PickerOptionsBuilder setCropStyle(CropImageView.Style cropStyle) {
            this.cropStyle = cropStyle;
            return this ;
        }

        public PickerOptionsBuilder setCacheDirectory(String cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this ;
        }

        public PickerOptionsBuilder setCameraFilePath(String cameraFilePath) {
            this.cameraFilePath = cameraFilePath;
            return this ;
        }

        /**
         * Every value passes through unchanged. For example, new
         * PickerOptionsBuilder().setMaxSelectCount(3).setCrop(true).build() gives multiSelect
         * true, max 3, crop true, showCamera false, 800x800 output, a 280x280 RECTANGLE crop, and
         * null paths.
         */
        public PickerOptions build() {
            return new PickerOptions(multiSelect, maxSelectCount, crop, showCamera, saveRectangle,
                    outputWidth, outputHeight, cropWidth, cropHeight, cropStyle, cacheDirectory, cameraFilePath);
        }
    }
}
