package com.quavivik.imagerequest;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * How a loaded image is scaled down while it is decoded.
 */
public enum HJImageLoaderScaleType {
    NONE(ImageScaleType.NONE),
    NONE_SAFE(ImageScaleType.NONE_SAFE),
    IN_SAMPLE_POWER_OF_2(ImageScaleType.IN_SAMPLE_POWER_OF_2),
    IN_SAMPLE_INT(ImageScaleType.IN_SAMPLE_INT),
    EXACTLY(ImageScaleType.EXACTLY),
    EXACTLY_STRETCHED(ImageScaleType.EXACTLY_STRETCHED);

    private final ImageScaleType scaleType;

    HJImageLoaderScaleType(ImageScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ImageScaleType toImageScaleType() {
        return scaleType;
    }
}
