/*
 * Draws a queued pointer trail as dots in the pen_red colour over a page image fitted the same way
 * as ClasswareView. setImageSize stores the image size and the 495 x 630 design size and fits the
 * image to the screen box; updateLayout refits from those stored values, so it must follow
 * setImageSize. onDraw takes the first point from the list shared through ClasswareManager, draws
 * it scaled and centred in the view, and removes it. While points remain, it schedules the next
 * frame 15 ms later, so the list drains one point per frame.
 */
package com.quavivik.ralnotor.lib.quiz.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.quavivik.ralnotor.lib.quiz.R;

import java.util.Iterator;
import java.util.LinkedList;

import app.core.ClasswareManager;

public class LaserPointerView extends View {

  Paint paint = new Paint();
  /**
   * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
   * view; it schedules the next trail frame.
   */
  private Handler handler = new Handler();
  //加载图片相关的位置信息基于设计尺寸(495, 630)，
  //需要根据当前实际图片的width和height进行相应转换
  private float imageAspect = 0;
  private float screenAspect = 0;
  private float designWidth, designHeight, scaledWidth, scaledHeight;
  private int screenWidth, screenHeight, imageWidth, imageHeight;
  /**
   * Margins that centre the fitted image inside the view; they are recomputed on each draw.
   */
  private float offsetX, offsetY;

  public LaserPointerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
    paint.setColor(getResources().getColor(R.color.pen_red));
  }

  /**
   * 刷新绘制
   */
  public void refresh() {
    // Drops any cached drawing so the next frame is rendered anew.
    this.destroyDrawingCache();
    invalidate();
  }

  /**
   * 设置图片布局
   *
   * @param context 上下文
   */
  public void updateLayout(Context context) {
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

    // Refits from the stored image size without updating screenAspect; before any setImageSize
    // both sizes are 0, and float 0 / 0 makes the fitted side NaN.
    if (((float) screenWidth / (float) screenHeight) > imageAspect) {
      //全屏图片，高度跟随屏幕，宽度从中间往两边漫延
      scaledHeight = screenHeight;
      scaledWidth = scaledHeight * imageWidth / imageHeight;
    } else {
      //全屏图片，宽度跟随屏幕，高度从中间往两边漫延
      scaledWidth = screenWidth;
      scaledHeight = scaledWidth * imageHeight / imageWidth;
    }

    setScale(scaledWidth, scaledHeight, designHeight, designWidth);
  }

  public void setImageSize(Context context, int mImageWidth, int mImageHeight) {
    this.imageWidth = mImageWidth;
    this.imageHeight = mImageHeight;
    this.designWidth = 495;
    this.designHeight = 630;
    this.imageAspect = (float) imageWidth / (float) imageHeight;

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

    this.screenAspect = (float) screenWidth / (float) screenHeight;

    if (screenAspect > imageAspect) {
      //全屏图片，高度跟随屏幕，宽度从中间往两边漫延
      scaledHeight = screenHeight;
      scaledWidth = scaledHeight * imageWidth / imageHeight;
    } else {
      //全屏图片，宽度跟随屏幕，高度从中间往两边漫延
      scaledWidth = screenWidth;
      scaledHeight = scaledWidth * imageHeight / imageWidth;
    }

    setScale(scaledWidth, scaledHeight, designHeight, designWidth);
  }

  /**
   * 设置比例
   *
   * @param scaledWidth 缩放后的宽度
   * @param scaledHeight 缩放后的高度
   * @param designHeight 设计高度
   * @param designWidth 设计宽度
   */
  private void setScale(float scaledWidth, float scaledHeight, float designHeight,
      float designWidth) {
    this.designWidth = designWidth;
    this.designHeight = designHeight;
    invalidate();
    forceLayout();
    requestLayout();
  }

  public void redraw() {
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    LinkedList<Point> points = ClasswareManager.getInstance().getPoints();

    if (points != null && points.size() > 0) {
      // The live view size overwrites the display-based screen fields, so the margins centre the
      // image in the view itself; a later updateLayout replaces them again.
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      // Example: a 1920-wide view with scaledWidth 848.57 gives offsetX = (1920 - 848.57) / 2 =
      // 535.7.
      offsetX = (screenWidth - scaledWidth) / 2;
      offsetY = (screenHeight - scaledHeight) / 2;

      Iterator<Point> iterator = points.iterator();

      //每次只绘制一个点，剩余的点延时后继续绘制
      if (iterator.hasNext()) {
        Point p = iterator.next();
        // x is scaled by scaledWidth over designHeight (630) and y by scaledHeight over
        // designWidth (495); with scaledWidth 848.57 and offsetX 535.7, a point at x 100 lands at
        // 100 * 848.57 / 630 + 535.7 ≈ 670.4.
        canvas.drawCircle(p.x * scaledWidth / designHeight + offsetX,
            p.y * scaledHeight / designWidth + offsetY, 10, paint);

        // Removing the drawn point from the shared list advances the trail, so each point is drawn
        // on only one frame.
        iterator.remove();

        if (points.size() > 0) {
          // Schedules only while points remain.
          handler.postDelayed(redrawRunnable, 15);
        }
      }
    }
  }

  private Runnable redrawRunnable = new Runnable() {
    @Override
    public void run() {
      LinkedList<Point> p = ClasswareManager.getInstance().getPoints();
      // Checks the list again, since it may have drained or been replaced during the 15 ms delay.
      if (p != null && p.size() > 0) {
        invalidate();
      }
    }
  };
}
