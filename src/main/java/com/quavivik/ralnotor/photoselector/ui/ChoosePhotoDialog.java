/*
 * Shows a title-less dialog on a transparent window with two buttons, one that starts
 * PhotoSelectorActivity for the camera and one for the gallery. A Builder collects the context,
 * the crop flag, the crop aspect ratio and the result callback. build() passes the Builder to the
 * private constructor, which copies those values into the dialog. A click stores the callback on
 * the PhotoPicker singleton, then starts the picker with the stored crop settings, then dismisses
 * the dialog.
 */
package com.quavivik.ralnotor.photoselector.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.quavivik.ralnotor.photoselector.R;

import app.core.PhotoSelectCallback;
import app.core.PhotoPicker;

/**
 * 拍照/选择本地图片弹框
 */
public class ChoosePhotoDialog extends Dialog implements View.OnClickListener {
    private View takePhotoButton;
    private View galleryButton;
    private Context context;
    /**
     * 是否剪切  默认不剪切
     */
    private boolean needCrop;
    /** 剪切的宽度比例 */
    private int cropRatioX;
    /** 剪切的高度比例 */
    private int cropRatioY;
    /**
     * 返回的回调接口
     */
    private PhotoSelectCallback callback;

    /**
     * The layout has to be set before either findViewById call; otherwise both lookups return null
     * and the setOnClickListener calls throw.
     */
    private ChoosePhotoDialog(Builder builder) {
        super(builder.getContext());
        context = builder.getContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cc_ps_dialog_choose_photo);
        galleryButton = findViewById(R.id.choose_from_gallery);
        takePhotoButton = findViewById(R.id.take_photo);
        takePhotoButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        // A transparent window background leaves only the layout's own drawing visible around the
        // buttons.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Unset Builder values arrive as Java defaults: needCrop false and both ratios 0, and they
        // are passed to the picker unchanged.
        needCrop = builder.getNeedCrop();
        cropRatioX = builder.getCropRatioX();
        cropRatioY = builder.getCropRatioY();
        callback = builder.getCallback();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two buttons do nothing.
        int i = v.getId();
        if (i == R.id.choose_from_gallery) {
            // The callback lives on the singleton rather than on this dialog, so it is stored
            // before the launch and stays there after the dismiss that follows.
            PhotoPicker.getInstance().setSelectCallback(callback);
            // 1: 从相册选择
            PhotoSelectorActivity.startPickerWithCrop(context, 1, needCrop, cropRatioX, cropRatioY);
            ChoosePhotoDialog.this.dismiss();
        } else if (i == R.id.take_photo) {
            PhotoPicker.getInstance().setSelectCallback(callback);
            // 0: 拍照
            PhotoSelectorActivity.startPickerWithCrop(context, 0, needCrop, cropRatioX, cropRatioY);
            ChoosePhotoDialog.this.dismiss();
        }
    }

    /**
     * Dialog Builder
     */
    public static class Builder {
        private Context context;
        private boolean needCrop;
        private int cropRatioX;
        private int cropRatioY;
        private PhotoSelectCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public boolean getNeedCrop() {
            return needCrop;
        }

        /**
         * 是否需要剪切，默认不剪切
         */
        public Builder setNeedCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public int getCropRatioX() {
            return cropRatioX;
        }

        /**
         * 设置裁剪的宽度比例
         */
        public Builder setCropRatioX(int cropRatioX) {
            this.cropRatioX = cropRatioX;
            return this;
        }

        public int getCropRatioY() {
            return cropRatioY;
        }

        /**
         * 设置裁剪的高度比例
         */
        public Builder setCropRatioY(int cropRatioY) {
            this.cropRatioY = cropRatioY;
            return this;
        }

        /**
         * 获取图片结果回调类
         */
        public PhotoSelectCallback getCallback() {
            return callback;
        }

        /**
         * 设置图片结果回调类
         */
        public Builder setCallback(PhotoSelectCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call builds a new dialog from the Builder's current values, so setters called later
         * do not affect dialogs that were already built.
         */
        public ChoosePhotoDialog build() {
            return new ChoosePhotoDialog(this);
        }
    }


}
