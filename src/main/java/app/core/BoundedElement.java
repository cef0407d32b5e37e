package app.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Element drawn on a canvas. Has
 * <ul>
 * <li>local bounds given as left, top, right and bottom coordinates
 * <li>optional clipping bounds, applied while drawing its shape when the local
 * bounds exceed them
 * <li>a method returning a copy with other bounds once the bounds are set
 * <li>a method returning a shallow copy whose bounds are not marked as set
 * </ul>
 */

public abstract class BoundedElement extends CanvasElement implements Cloneable {
	private float clipLeft;
	private float clipTop;
	private float clipRight;
	private float clipBottom;
	protected boolean hasClip;

	BoundedElement() {
	}

	public final boolean isClipEqual(float clipLeft, float clipTop, float clipRight, float clipBottom) {
		return this.clipLeft == clipLeft && this.clipTop == clipTop && this.clipRight == clipRight && this.clipBottom == clipBottom;
	}

	protected final void setClip(float clipLeft, float clipTop, float clipRight, float clipBottom) {
		this.clipLeft = clipLeft;
		this.clipTop = clipTop;
		this.clipRight = clipRight;
		this.clipBottom = clipBottom;
		// Only the left edge decides whether a clip exists, so a left of Float.NEGATIVE_INFINITY
		// turns clipping off whatever the other three edges hold.
		hasClip = this.clipLeft != Float.NEGATIVE_INFINITY;
	}

	public final float getClipLeft() {
		return clipLeft;
	}

	public final float getClipTop() {
		return clipTop;
	}

	public final float getClipRight() {
		return clipRight;
	}

	public final float getClipBottom() {
		return clipBottom;
	}

	protected void applyClip(Canvas canvas) {
		canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);
	}

	/**
	 * Draws an element:
	 * <ul>
	 * <li>first {@link #onDrawContent(ChartContext, Canvas)} is called
	 * <li>if it has a clipping and its bounds exceed it: the clipping is
	 * applied, the shape is drawn and the clipping is withdrawn
	 * <li>otherwise the shape is drawn in full
	 * </ul>
	 * 
	 * @param chartContext
	 * @param canvas
	 */

	@Override
	public void draw(ChartContext chartContext, Canvas canvas) {
		initPaints(chartContext);
		onDrawContent(chartContext, canvas);
		// Edges equal to the clip count as inside. Local 0,0,100,100 with clip 0,0,100,100 draws
		// without saving the canvas.
		if (hasClip && isOutsideClip()) {
			// The save and restore pair limits the clip to drawShape. onDrawContent has already
			// run without it.
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			applyClip(canvas);
			drawShape(canvas);
			canvas.restore();
		} else {
			drawShape(canvas);
		}
	}

	protected static int getDefaultColor() {
		return Color.CYAN;
	}

	protected String getDisplayName() {
		// Throws if the simple class name has fewer than 4 characters.
		return getClass().getSimpleName().substring(4);
	}

	private static Paint redPaint;
	private static Paint yellowPaint;
	private static Paint textPaint;

	/**
	 * Initializes the required paints once at the first time they are requested
	 * 
	 * @param chartContext
	 */

	private void initPaints(ChartContext chartContext) {
		// The paints are static and shared by all instances. Each is built only while still null.
		if (redPaint == null) {
			redPaint = new Paint();
			redPaint.setARGB(75, 255, 0, 0);
		}
		if (yellowPaint == null) {
			yellowPaint = new Paint();
			yellowPaint.setARGB(100, 255, 204, 0);
		}
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setARGB(200, 50, 50, 50);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textPaint.setTypeface(Typeface.MONOSPACE);
			// The text size is taken from the first context that initializes the paint and is
			// never updated later.
			textPaint.setTextSize(chartContext.toPixels(9));
		}
	}

	private void drawLabel(Canvas canvas, Paint backgroundPaint, String text) {
		canvas.drawRect(getWidth(), getPaddingLeft(), getPaddingTop(), getHeight(), backgroundPaint);
		canvas.drawText(text, getPaddingTop() - 5, getHeight() - 5, textPaint);
	}

	/**
	 * Fills the element bounds in red and writes the text at their bottom
	 * right corner
	 * 
	 * @param canvas
	 * @param text
	 */

	protected void drawRedLabel(Canvas canvas, String text) {
		drawLabel(canvas, redPaint, text);
	}

	protected void drawYellowLabel(Canvas canvas, String text) {
		drawLabel(canvas, yellowPaint, text);
	}

	/**
	 * Draws the element bounds through {@link #drawSelf(ChartContext, Canvas)}
	 * 
	 * @param chartContext
	 * @param canvas
	 */

	@Override
	public final void drawBackground(ChartContext chartContext, Canvas canvas) {
		initPaints(chartContext);
		drawSelf(chartContext, canvas);
	}

	protected void drawSelf(ChartContext chartContext, Canvas canvas) {
		chartContext.drawBounds(canvas, getDefaultColor(), getDisplayName(), localLeft, localTop, localRight, localBottom);
	}

	/**
	 * Hook for subclasses; does nothing at that level
	 * 
	 * @param canvas
	 */

	protected void onDrawOverlay(Canvas canvas) {
	}

	/**
	 * Called first by {@link #draw(ChartContext, Canvas)}; does nothing at that
	 * level
	 * 
	 * @param canvas
	 */

	protected void onDrawContent(ChartContext chartContext, Canvas canvas) {
	}

	// Bounds
	private boolean isBoundsSet;

	private float localLeft;
	private float localTop;
	private float localRight;
	private float localBottom;

	/**
	 * Sets the local and clipping bounds the first time. Afterwards returns
	 * this element if the bounds are unchanged, otherwise a copy holding the
	 * new bounds
	 * 
	 * @param leftIn
	 * @param topIn
	 * @param rightIn
	 * @param bottomIn
	 * @return
	 */

	public BoundedElement withBounds(float leftIn, float topIn, float rightIn, float bottomIn, float clipLeft, float clipTop, float clipRight, float clipBottom) {
		// Callers must keep the returned element. Once bounds are set, changed bounds go to a copy
		// and this element keeps its old ones.
		if (isBoundsSet) {
			boolean isLocalBoundsEqual = isLocalBoundsEqual(leftIn, topIn, rightIn, bottomIn);
			boolean isClipEqual = isClipEqual(clipLeft, clipTop, clipRight, clipBottom);
			// Exact float comparison with no tolerance. A NaN edge never compares equal, so NaN
			// bounds yield a new copy on every call.
			if (isLocalBoundsEqual && isClipEqual) {
				return this;
			} else {
				try {
					// Only the parts that differ are reset on the copy, so onBoundsChanged runs on
					// the copy, and only when the local bounds changed.
					BoundedElement element = (BoundedElement) (clone());
					if (!isLocalBoundsEqual) {
						element.setLocalBounds(leftIn, topIn, rightIn, bottomIn);
					}
					if (!isClipEqual) {
						element.setClip(clipLeft, clipTop, clipRight, clipBottom);
					}
					return element;
				} catch (CloneNotSupportedException exception) {
					// Reached only if a subclass refuses cloning, since this class implements
					// Cloneable.
					throw new RuntimeException(exception);
				}
			}
		} else {
			// The clip is set after the local bounds, so onBoundsChanged runs before the new clip
			// is stored.
			setLocalBounds(leftIn, topIn, rightIn, bottomIn);
			setClip(clipLeft, clipTop, clipRight, clipBottom);
			isBoundsSet = true;
			return this;
		}
	}

	public final BoundedElement copyDetached() {
		try {
			BoundedElement copy = (BoundedElement) super.clone();
			// Cleared so the next withBounds call on the copy sets bounds in place instead of
			// cloning again.
			copy.isBoundsSet = false;
			return copy;
		} catch (CloneNotSupportedException exception) {
			throw new RuntimeException(exception);
		}
	}

	public final boolean isBoundsSet() {
		return isBoundsSet;
	}

	/**
	 * After this, withBounds compares against the current fields, which are all zero if no bounds
	 * were ever set.
	 */
	public final void markBoundsSet() {
		isBoundsSet = true;
	}

	@Override
	public final float getWidth() {
		return localLeft;
	}

	@Override
	public final float getPaddingLeft() {
		return localTop;
	}

	@Override
	public final float getPaddingTop() {
		return localRight;
	}

	@Override
	public final float getHeight() {
		return localBottom;
	}

	/**
	 * Draws the element shape
	 * 
	 * @param canvas
	 */

	protected abstract void drawShape(Canvas canvas);

	protected boolean isOutsideClip() {
		return localLeft < getClipLeft() || localTop < getClipTop() || localRight > getClipRight() || localBottom > getClipBottom();
	}

	protected void onBoundsChanged() {
		// Does nothing at that level
	}

	protected final void setLocalBounds(float left, float top, float right, float bottom) {
		this.localLeft = left;
		this.localTop = top;
		this.localRight = right;
		this.localBottom = bottom;
		// Runs after all four edges are stored, so an override sees consistent bounds.
		onBoundsChanged();
	}

	protected final boolean isLocalBoundsEqual(float left, float top, float right, float bottom) {
		return localLeft == left && localTop == top && localRight == right && localBottom == bottom;
	}

}
