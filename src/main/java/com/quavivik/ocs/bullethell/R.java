package com.quavivik.ocs.bullethell;

/**
 * 自动生成的类，对程序中引用的各类资源进行描述<p> 该类不允许编辑
 */
public final class R {

    public static final class attr {
        public static final int rniv_cornerRadius       = 0x7f0402ee;
        public static final int rniv_errorImage         = 0x7f0402ef;
        public static final int rniv_isCircle           = 0x7f0402f0;
    }

    public static final class id {
        public static final int restvolley_image_imageview_tag       = 0x7f090b33;
    }

    public static final class string {
        public static final int app_name                             = 0x7f0f009f;
    }

    public static final class styleable {
        public static final int[]                              RoundedNetworkImageView   = {0x01010119,
                                                                                            0x7f0402ee, 0x7f0402ef, 0x7f0402f0                                                                                        };
        public static final int                                RoundedNetworkImageView_android_src      =
                                                                                                0;
        public static final int                                RoundedNetworkImageView_rniv_cornerRadius=
                                                                                                1;
        public static final int                                RoundedNetworkImageView_rniv_errorImage  =
                                                                                                2;
        public static final int                                RoundedNetworkImageView_rniv_isCircle    =
                                                                                                3;
    }

}
