package com.lzy.imagepicker.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image picker's crop view; its style is the shape of the crop box.
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }
}
