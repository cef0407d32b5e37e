/*
 * Shows a page bitmap and fits its pixel size into a screen box, then passes the fitted size and
 * the fixed 495 x 630 design size to a ClasswareActionView, which lays out the page.
 * loadClasswareImage stores the bitmap size and aspect and then fits; adjustToScreen only refits
 * from the stored size, so it needs a prior load. The box is the full display in landscape, and in
 * portrait it is the full width by three quarters of that width.
 */
package com.quavivik.ralnotor.lib.quiz.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

public class ClasswareView extends ImageView {

  //加载图片相关的位置信息基于设计尺寸(495, 630)，
  //需要根据当前实际图片的width和height进行相应转换
  private float imageAspect = 0;
  private float screenAspect = 0;
  private float designWidth, designHeight, scaledWidth, scaledHeight;
  private int screenWidth, screenHeight, imageWidth, imageHeight;

  public ClasswareView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * 清除图片资源
   */
  public void clearImage() {
    // The cast assumes that any drawable set here is a BitmapDrawable; any other drawable type
    // throws ClassCastException.
    BitmapDrawable bd = (BitmapDrawable) getDrawable();
    if (bd != null && bd.getBitmap() != null) {
      Bitmap bitmap = bd.getBitmap();
      if (bitmap != null) {
        // Recycling frees the pixels, so the bitmap handed to loadClasswareImage must not be drawn
        // or reused after this; clearing the view next keeps it from drawing the recycled bitmap.
        bitmap.recycle();
      }
    }
    setImageBitmap(null);
  }

  /**
   * 设置图片布局
   *
   * @param context 上下文
   * @param pageNo 当前所在页
   * @param webView 课件动作视图
   */
  public void adjustToScreen(Context context, int pageNo, ClasswareActionView webView) {
    if (webView == null) {
      return;
    }

    DisplayMetrics dm = new DisplayMetrics();
    dm = context.getResources().getDisplayMetrics();

    // Orientation values other than portrait or landscape match no case, so the screen size from
    // the previous call stays in use.
    switch (context.getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT://竖屏
        screenWidth = dm.widthPixels;
        //竖屏时高度取宽度的3/4
        screenHeight = screenWidth * 3 / 4;
        break;
      case Configuration.ORIENTATION_LANDSCAPE://横屏
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        break;
    }

    screenAspect = (float) screenWidth / (float) screenHeight;

    //设置图片高度或宽度（保证图片的比例设置），确保完整显示
    if (screenAspect > imageAspect) {
      //全屏图片，高度跟随屏幕，宽度从中间往两边漫延
      scaledHeight = screenHeight;
      // Example: a 1920 x 1080 landscape screen (aspect 1.78) and a 990 x 1260 image (aspect 0.79)
      // take this branch, so height is 1080 and width is 1080 * 990 / 1260 = 848.57, leaving side
      // margins.
      scaledWidth = scaledHeight * imageWidth / imageHeight;
    } else {
      //全屏图片，宽度跟随屏幕，高度从中间往两边漫延
      scaledWidth = screenWidth;
      scaledHeight = scaledWidth * imageHeight / imageWidth;
    }

    webView.loadPage(pageNo, scaledWidth, scaledHeight, designHeight, designWidth);
  }

  public void loadClasswareImage(Context context, Bitmap bitmap, int pageNo,
      ClasswareActionView webView) {
    if (bitmap == null) {
      return;
    }

    //根据实际图片的大小来设置width和height
    Log.i("ClasswareView", "load classwareImg. pageIndex=" + pageNo);
    imageWidth = bitmap.getWidth();
    imageHeight = bitmap.getHeight();

    designWidth = 495;
    designHeight = 630;

    imageAspect = (float) imageWidth / (float) imageHeight;
    setImageBitmap(bitmap);

    // The bitmap is already shown at this point, so it stays displayed even when no action view is
    // given.
    if (webView == null) {
      return;
    }

    DisplayMetrics dm = new DisplayMetrics();
    dm = context.getResources().getDisplayMetrics();

    //获取当前屏幕方向
    switch (context.getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT://竖屏
        screenWidth = dm.widthPixels;
        //竖屏时高度取宽度的3/4
        screenHeight = screenWidth * 3 / 4;
        break;
      case Configuration.ORIENTATION_LANDSCAPE://横屏
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        break;
    }

    screenAspect = (float) screenWidth / (float) screenHeight;

    //设置图片高度或宽度（保证图片的比例设置），确保完整显示
    if (screenAspect > imageAspect) {
      //全屏图片，高度跟随屏幕，宽度从中间往两边漫延
      scaledHeight = screenHeight;
      scaledWidth = scaledHeight * imageWidth / imageHeight;
    } else {
      //全屏图片，宽度跟随屏幕，高度从中间往两边漫延
      scaledWidth = screenWidth;
      scaledHeight = scaledWidth * imageHeight / imageWidth;
    }

    webView.loadPage(pageNo, scaledWidth, scaledHeight, designHeight, designWidth);
  }
}
