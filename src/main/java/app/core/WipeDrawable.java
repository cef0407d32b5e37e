/*
 * Wraps another Drawable and reveals it through a pie-shaped clip that sweeps around the centre
 * from the 12 o'clock position as progress goes from 0 to 1. Progress is either set directly with
 * setProgress or animated by start. start makes the drawable its own Runnable and re-posts it
 * every 50 ms through scheduleSelf until progress reaches 1. Most Drawable calls are forwarded to
 * the wrapped drawable, and its invalidation and scheduling requests are passed up through this
 * drawable's own callback.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;

public class WipeDrawable extends Drawable implements Drawable.Callback, Runnable{

    private Drawable drawable;
    private Path path = new Path();
    /**
     * -1 means not started: draw paints nothing while progress is outside 0..1, so the wrapped
     * drawable stays hidden until start or setProgress.
     */
    private float progress = -1;
    // 4 selects the clockwise wipe, anything else the counter-clockwise one
    private int mode = 4;

	public WipeDrawable(Drawable drawable){
		this.drawable = drawable;
        if(drawable != null) {
            drawable.setCallback(this);
        }
	}

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Rewinds progress to 0. A tick chain that is already running is reused rather than doubled,
     * so a restart mid-animation just rewinds it.
     */
    public void start(int duration){
        this.duration = duration;
        progress = 0;
        scheduleNextTick();
    }
	 
	public int getChangingConfigurations() {
		return super.getChangingConfigurations() | drawable.getChangingConfigurations();
	}

	public boolean getPadding(Rect padding) {
		return drawable.getPadding(padding);
	}

	public boolean setVisible(boolean visible, boolean restart) {
		drawable.setVisible(visible, restart);
		return super.setVisible(visible, restart);
	}

    public void draw(Canvas canvas){
        if(mode == 4){
            drawClockwise(canvas);
        }else {
            drawCounterClockwise(canvas);
        }
    }

	public void drawClockwise(Canvas canvas) {
        path.reset();

        RectF r = new RectF(getBounds());
        // For bounds starting at 0,0, d is the full diagonal, twice the centre-to-corner distance,
        // so the swept end point lies outside the bounds and the wedge reaches the corners.
        double d = Math.pow(Math.pow(r.right, 2) + Math.pow(r.bottom, 2), 0.5);

        path.moveTo(r.right / 2, r.bottom / 2);
        path.lineTo(r.right / 2, 0);

        // Corners are added as the sweep passes them, at 1/8, 3/8, 5/8 and 7/8 of a turn, the
        // corner angles of a square. At progress 0.25 the path runs centre, top middle, top-right
        // corner, then to the end point straight right of the centre, clipping the quarter from 12
        // to 3 o'clock.
        if(progress > 0.125f)
            path.lineTo(r.right, 0);
        if(progress > 0.375f)
            path.lineTo(r.right, r.bottom);
        if(progress > 0.625f)
            path.lineTo(0, r.bottom);
        if(progress > 0.875f)
            path.lineTo(0, 0);

        // The last animation step can push progress past 1; clamping here draws exactly the full
        // turn.
        if(progress > 1f)
            progress = 1f;
        // The angle is progress times a full turn, measured clockwise from straight up. sin gives
        // the x offset, and y is subtracted because screen y grows downward.
        float x = (float)(r.right / 2 + Math.sin(progress * 2*Math.PI) * d);
        float y = (float)(r.bottom /2 - Math.cos(progress * 2*Math.PI) * d);
        path.lineTo(x, y);
        path.close();

        // The clip is applied inside save and restore so it does not carry over to whatever the
        // canvas draws next.
        if (progress >= 0 && progress <= 1) {
            canvas.save();
            canvas.clipPath(path);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public void drawCounterClockwise(Canvas canvas){
        path.reset();

        RectF r = new RectF(getBounds());
        double d = Math.pow(Math.pow(r.right, 2) + Math.pow(r.bottom, 2), 0.5);

        path.moveTo(r.right / 2, r.bottom / 2);
        path.lineTo(r.right / 2, 0);

        // Mirrors the clockwise path: corners are visited from the left first, and the end point's
        // x offset is negated.
        if(progress > 0.125f)
            path.lineTo(0, 0);
        if(progress > 0.375f)
            path.lineTo(0, r.bottom);
        if(progress > 0.625f)
            path.lineTo(r.right, r.bottom);
        if(progress > 0.875f)
            path.lineTo(r.right, 0);

        if(progress > 1f)
            progress = 1f;
        float x = (float)(r.right / 2 - Math.sin(progress * 2*Math.PI) * d);
        float y = (float)(r.bottom /2 - Math.cos(progress * 2*Math.PI) * d);
        path.lineTo(x, y);
        path.close();

        if (progress >= 0 && progress <= 1) {
            canvas.save();
            canvas.clipPath(path);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

	public void setAlpha(int alpha) {
		drawable.setAlpha(alpha);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public int getAlpha() {
		return drawable.getAlpha();
	}

	public void setColorFilter(ColorFilter cf) {
		drawable.setColorFilter(cf);
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setTintList(ColorStateList tint) {
		drawable.setTintList(tint);
	}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setTintMode(PorterDuff.Mode tintMode) {
		drawable.setTintMode(tintMode);
	}

	public int getOpacity() {
		return drawable.getOpacity();
	}

	public boolean isStateful() {
		return drawable.isStateful();
	}
	 
	protected boolean onStateChange(int[] state) {
		return drawable.setState(state);
	}

	/**
	 * Forwards the level and always repaints, reporting the change as handled.
	 */
	protected boolean onLevelChange(int level) {
		drawable.setLevel(level);
		invalidateSelf();
		return true;
	}

	/**
	 * Keeps the wrapped drawable the same size as this one; draw builds its path from these same
	 * bounds.
	 */
	protected void onBoundsChange(Rect bounds) {
		drawable.setBounds(bounds);
	}

	public int getIntrinsicHeight() {
		return drawable.getIntrinsicHeight();
	}

	public int getIntrinsicWidth() {
		return drawable.getIntrinsicWidth();
	}

    /**
     * Clamps to 0..1, so it can never bring back the hidden -1 state, and invalidates only when
     * the value actually changes.
     */
    public void setProgress(float progress){
        if(progress > 1){
            progress = 1;
        }else if(progress < 0){
            progress = 0;
        }
        if(progress != this.progress){
            this.progress = progress;
            invalidateSelf();
        }
    }

	/**
	 * Repaints are reported with this wrapper as the source rather than the inner drawable.
	 */
	public void invalidateDrawable(Drawable who) {
		final Callback callback = getCallback();
		if (callback != null) {
			callback.invalidateDrawable(this);
		}
	}

	/**
	 * Requests from the wrapped drawable are posted as this drawable's own, then a repaint is
	 * requested.
	 */
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		scheduleSelf(what, when);
		invalidateDrawable(who);
	}

	public void unscheduleDrawable(Drawable who, Runnable what) {
		super.unscheduleSelf(what);
	}

	private static final int FRAME_DELAY_MS = 50;
    private boolean running;
    private int duration;
    /**
     * Static, so one multiplier is shared by every instance.
     */
    private static float speed = 1f;

	/**
	 * Removing any pending post first keeps at most one tick queued. scheduleSelf goes through
	 * this drawable's Callback, so with no callback attached nothing is posted and the animation
	 * does not advance.
	 */
	public void scheduleTick() {
        // Cancel any existing messages
        unscheduleSelf(this);
        // And schedule for the next interval
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
	}

    private void stopTick() {
        running = false;
        unscheduleSelf(this);
    }

    private void scheduleNextTick(){
        if (!running) {
            running = true;
            scheduleTick();
        }
    }

    @Override
    public void run() {
        if(this.progress < 1) {
            // Each tick adds speed*50/duration: with duration 1000 that is 0.05, so about 20
            // ticks, or one second, reach 1. A duration of 0 makes the float step infinite, and
            // the next draw clamps it to 1.
            this.progress += speed * FRAME_DELAY_MS / duration;
            invalidateSelf();
            scheduleTick();
        } else {
            // The chain ends on the first tick that finds progress at or above 1; clearing running
            // lets start schedule again.
            running = false;
        }
    }
}
