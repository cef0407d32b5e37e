package com.quavivik.download;

public final class R {
    public static final class styleable {
        public static final int[] RoundedNetworkImageView = { android.R.attr.src, R.attr.rniv_cornerRadius, R.attr.rniv_errorImage, R.attr.rniv_isCircle };

        public static final int RoundedNetworkImageView_android_src = 0;

        public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;

        public static final int RoundedNetworkImageView_rniv_errorImage = 2;

        public static final int RoundedNetworkImageView_rniv_isCircle = 3;
    }

    public static final class id {
        public static final int restvolley_image_imageview_tag                   = 0x7f090b33;
    }

    public static final class attr {
        public static final int rniv_cornerRadius                   = 0x7f0402ee;
        public static final int rniv_errorImage                     = 0x7f0402ef;
        public static final int rniv_isCircle                       = 0x7f0402f0;
    }

}
