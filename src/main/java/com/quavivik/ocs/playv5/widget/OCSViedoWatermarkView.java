/*
 * Overrides the watermark's scaleToScreen to map a length designed for a 1280x720 frame onto the
 * current screen. It uses the smaller of the width and height ratios and rounds up. A missing
 * dimension is derived from the other at 16:9. For example, 1920x1080 gives scale 1.5, so 10
 * becomes 15, and height 0 with width 1280 yields height 720 and scale 1.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;

import app.core.DisplayScaler;

/**
 * 视频水印
 */
public class OCSViedoWatermarkView extends com.quavivik.ocs.playv5.widget.WatermarkView {

    public OCSViedoWatermarkView(Context context) {
        super(context);
    }

    @Override
    public int scaleToScreen(final float _value) {
        int width = DisplayScaler.getInstance().getScreenWidth(getContext());
        int height = DisplayScaler.getInstance().getScreenHeight(getContext());
        if (width <= 0 && height > 0) {
            width = (int) (height * 1280 * 1.0f / 720);
        }

        float scaleWidth = (float) width / 1280;
        if (height <= 0 && width > 0) {
            height = (int) (width * 720 * 1.0f / 1280);
        }

        float scaleHeight = (float) height / 720;
        // Taking the smaller ratio keeps scaled lengths from exceeding the screen on either axis.
        float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
        return (int) Math.ceil(_value * scale);
    }

}
