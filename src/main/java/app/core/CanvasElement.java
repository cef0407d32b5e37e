/*
 * Declares a drawable element that reports its size and top-left padding and paints itself and its
 * background onto a Canvas.
 */
package app.core;

import android.graphics.Canvas;

public abstract class CanvasElement {

  static final CanvasElement[] EMPTY = new CanvasElement[0];

  abstract float getHeight();

  abstract float getWidth();

  abstract float getPaddingTop();

  abstract float getPaddingLeft();

  abstract void draw(ChartContext chartContext, Canvas canvas);

  abstract void drawBackground(ChartContext chartContext, Canvas canvas);
}
