package com.quavivik.privacypolicy;

public final class R {
    public static final class xml {
        public static final int file_paths = 2131886081;
    }
    public static final class styleable {
        public static final int[] RoundedNetworkImageView = {
            16843033, 2130969326, 2130969327, 2130969328
        };
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
        public static final int RoundedNetworkImageView_rniv_errorImage = 2;
        public static final int RoundedNetworkImageView_rniv_isCircle = 3;
    }

    public static final class string {
        public static final int app_name = 2131689631;
    }

    public static final class id {
        public static final int restvolley_image_imageview_tag = 2131299123;
    }

    public static final class attr {
        public static final int rniv_cornerRadius = 2130969326;  /* 圆角半径 */
        public static final int rniv_errorImage = 2130969327;    /* 错误图片 */
        public static final int rniv_isCircle = 2130969328;      /* 是否为圆形 */
    }
}
