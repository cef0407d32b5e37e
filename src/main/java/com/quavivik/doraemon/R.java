package com.quavivik.doraemon;

/** Auto-generated resource IDs. */
public final class R {

  public static final class attr {
    /** The corner radius on the image. */
    public static final int rniv_cornerRadius = 0x7f0402ee;
    /** Error image to show when loading image fails. */
    public static final int rniv_errorImage = 0x7f0402ef;
    /** Whether to set the image as a circle. */
    public static final int rniv_isCircle = 0x7f0402f0;
  }

  public static final class id {
    public static final int restvolley_image_imageview_tag = 0x7f090b33;
  }

  public static final class string {
    public static final int app_name = 0x7f0f009f;
  }

  public static final class styleable {
    public static final int[] RoundedNetworkImageView = { android.R.attr.src, R.attr.rniv_cornerRadius, R.attr.rniv_errorImage, R.attr.rniv_isCircle };
    public static final int RoundedNetworkImageView_android_src = 0;
    public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
    public static final int RoundedNetworkImageView_rniv_errorImage = 2;
    public static final int RoundedNetworkImageView_rniv_isCircle = 3;
  }
}
