package com.quavivik.framework.bi;

public final class R {
  public static final class attr {
    public static final int rniv_cornerRadius=0x7f0402ee;
    public static final int rniv_errorImage=0x7f0402ef;
    public static final int rniv_isCircle=0x7f0402f0;
  }
  public static final class id {
    public static final int restvolley_image_imageview_tag=0x7f090b33;
  }
  public static final class string {
    public static final int app_name=0x7f0f009f;
  }
  public static final class styleable {
    /** Attributes that can be used with a RoundedNetworkImageView.
       @see #RoundedNetworkImageView_android_src
       @see #RoundedNetworkImageView_rniv_cornerRadius
       @see #RoundedNetworkImageView_rniv_errorImage
       @see #RoundedNetworkImageView_rniv_isCircle
     */
    public static final int[] RoundedNetworkImageView = {
      0x01010119, 0x7f0402ee, 0x7f0402ef, 0x7f0402f0
    };
    /**
      <p>This symbol is the offset where the {@link android.R.attr#src}
      attribute's value can be found in the {@link #RoundedNetworkImageView} array.
      @attr name android:src
    */
    public static final int RoundedNetworkImageView_android_src = 0;
    /**
      <p>This symbol is the offset where the {@link com.quavivik.framework.bi.R.attr#rniv_cornerRadius}
      attribute's value can be found in the {@link #RoundedNetworkImageView} array.
      @attr name com.quavivik.framework.bi:rniv_cornerRadius
    */
    public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
    /**
      <p>This symbol is the offset where the {@link com.quavivik.framework.bi.R.attr#rniv_errorImage}
      attribute's value can be found in the {@link #RoundedNetworkImageView} array.
      @attr name com.quavivik.framework.bi:rniv_errorImage
    */
    public static final int RoundedNetworkImageView_rniv_errorImage = 2;
    /**
      <p>This symbol is the offset where the {@link com.quavivik.framework.bi.R.attr#rniv_isCircle}
      attribute's value can be found in the {@link #RoundedNetworkImageView} array.
      @attr name com.quavivik.framework.bi:rniv_isCircle
    */
    public static final int RoundedNetworkImageView_rniv_isCircle = 3;
  };
}
