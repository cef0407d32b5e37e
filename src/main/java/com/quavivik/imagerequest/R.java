package com.quavivik.imagerequest;

public final class R {
    public static final class drawable {
        public static final int pic_avatar_default = 2131234324;
        public static final int pic_default_dark_middle = 2131234328;
        public static final int pic_default_large = 2131234329;
        public static final int pic_default_page_light = 2131234331;
    }

    public static final class string {
        public static final int app_name = 2131689631;
    }

    public static final class id {
        public static final int hj_imageloader_tag_uri = 2131297697;
    }
}
