/*
 * Draws the text revealed by a clock-wipe: a wedge from the view centre sweeps from twelve o'clock
 * through the fraction of a full turn given to setPercent, and only text inside the wedge is
 * painted. onDraw picks the clockwise or mirrored sweep by direction, and at zero it falls back to
 * the plain TextView drawing.
 */
package com.quavivik.ocs.animation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class EffectTextView extends TextView {
	/**
	 * Fraction of the full turn to reveal; 0 shows the normal text, and values outside 0 to 1
	 * paint no text at all.
	 */
	private float percent = 0;
	private Path path = new Path();
	/**
	 * Only 4 selects the clockwise sweep; any other value mirrors it so it runs anticlockwise.
	 */
	private int direction = 4;
	
	public EffectTextView(Context context) {
		super(context);
	}

	public EffectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EffectTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (percent == 0) {
			super.onDraw(canvas);
			return;
		}

		if (direction == 4) {
			drawSweepForward(canvas);
		} else {
			drawSweepReverse(canvas);
		}
	}

	/**
	 * 将字符串从右边开始绘制到画布上
	 * @param canvas 字符串绘制的画布
	 */
	public void drawSweepForward(Canvas canvas) {
		path.reset();
		Rect r = new Rect();
		this.getDrawingRect(r);
		// The radius is the diagonal length, so the end point of the sweep always lies outside the
		// view and the wedge reaches the view's edges.
		double p = Math.pow(
				Math.pow(r.right, 2) + Math.pow(r.bottom, 2),
				0.5
						);
		path.moveTo(r.right/2, r.bottom/2);
		path.lineTo(r.right/2, 0);

		// Each corner joins the path once the sweep passes its eighth-turn mark, so the polygon
		// follows the border; for 0.25 the points are centre, top middle, top right corner, then
		// the end point at (w/2 + p, h/2), which covers the top-right quarter.
		if (percent > 0.125)
			path.lineTo(r.right, 0);

		if (percent > 0.375)
			path.lineTo(r.right, r.bottom);

		if (percent > 0.625)
			path.lineTo(0, r.bottom);

		if (percent > 0.875)
			path.lineTo(0, 0);

		path.lineTo(
				(float)(r.right/2 + Math.sin(percent * Math.PI * 2) * p),
				(float)(r.bottom/2 - Math.cos(percent * Math.PI * 2) * p)
				);
		path.close();

		Layout textviewLayout = getLayout();
		if (percent >= 0.0f && percent <= 1.0f) {
			// The clip is applied in a software layer, and the text is laid out again at full
			// width and painted only inside the wedge.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE,this.getPaint());
			canvas.save();
			canvas.clipPath(path);
			StaticLayout staticLayout = new StaticLayout(
					getText(),
					getPaint(),
					getWidth(),
					getLayout().getAlignment(),
					textviewLayout.getSpacingMultiplier(),
					textviewLayout.getSpacingAdd(), true);
			staticLayout.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * 将字符串从左边开始绘制到画布上
	 * @param canvas 字符串绘制的画布
	 */
	public void drawSweepReverse(Canvas canvas) {
		path.reset();
		Rect r = new Rect();
		this.getDrawingRect(r);
		double p = Math.pow(
				Math.pow(r.right, 2) + Math.pow(r.bottom, 2),
				0.5
						);
		path.moveTo(r.right/2, r.bottom/2);
		path.lineTo(r.right/2, 0);

		// Mirror of the forward path: corners are visited anticlockwise and the end point's x
		// offset is subtracted instead of added.
		if (percent > 0.125)
			path.lineTo(0, 0);

		if (percent > 0.375)
			path.lineTo(0, r.bottom);

		if (percent > 0.625)
			path.lineTo(r.right, r.bottom);

		if (percent > 0.875)
			path.lineTo(r.right, 0);

		path.lineTo(
				(float)(r.right/2 - Math.sin(percent * Math.PI * 2) * p),
				(float)(r.bottom/2 - Math.cos(percent * Math.PI * 2) * p)
		);
		path.close();


		Layout textviewLayout = getLayout();
		if (percent >= 0.0f && percent <= 1.0f) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE,this.getPaint());
			canvas.save();
			canvas.clipPath(path);
			StaticLayout staticLayout = new StaticLayout(
					getText(),
					getPaint(),
					getWidth(),
					getLayout().getAlignment(),
					textviewLayout.getSpacingMultiplier(),
					textviewLayout.getSpacingAdd(), true);
			staticLayout.draw(canvas);
			canvas.restore();
		}
	}

	public float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		// Making the view visible and invalidating it shows each new fraction at once.
		this.percent = percent;
		this.setVisibility(View.VISIBLE);
		invalidate();
	}
}
