/*
 * Fills a bar from the left edge across percent of the view's width, redrawing only when
 * setPercentage gets a new value within 0 to 100.
 */
package com.quavivik.ralnotor.lib.quiz.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.lib.quiz.R;

/**
 * 百分比加载框
 */
public class PercentageView extends View {

  private int percent = 0;
  private Paint paint = new Paint();
  private Rect rect = new Rect();

  public PercentageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint.setColor(context.getResources().getColor(R.color.classware_percentage));
  }

  /**
   * (0--100)设置百分比
   *
   * @param p percent
   */
  public void setPercentage(int p) {
    // Out-of-range values are dropped and leave the bar as it was.
    if (p < 0 || p > 100) {
      return;
    }

    if (percent == p) {
      return;
    }

    percent = p;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = this.getWidth();
    int height = this.getHeight();

    int left = 0;
    // Integer math rounds down: 50 percent of a 333-pixel width gives right = 166.
    int right = percent * width / 100 + left;

    rect.set(left, 0, right, height);
    canvas.drawRect(rect, paint);
  }
}
