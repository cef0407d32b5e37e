/*
 * Provides an ImageView whose drawable can be pinch-zoomed and dragged, with every change made to
 * a single Matrix, drawMatrix, and then applied through setImageMatrix. The view is its own touch
 * listener: each event goes first to a GestureDetector for taps and long presses, then to a
 * ScaleGestureDetector whose onScale callback zooms, and then to drag handling that follows the
 * average position of all pointers. The first global layout that finds a drawable fits it into the
 * view and records its intrinsic size, which resetMatrix later uses to fit it again. After a zoom
 * or a drag, centerImage or translateWithinBounds moves the image so that it centers on any axis
 * where it is smaller than the view and pulls its edges back to the view edges on the others. Taps
 * inside or outside the image and long presses are reported to an OnZoomGestureListener.
 */
package com.quavivik.ocs.playv5.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.core.Logger;

public class OCSZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Zoom limits that onScale applies to the matrix X scale returned by getScale.
     */
    private static final float MIN_SCALE = 0.25f;
    public static final float MAX_SCALE = 10.0f;
    /**
     * Stays true until onGlobalLayout finds a drawable and fits it; later layouts leave the matrix
     * untouched.
     */
    private boolean needsInitialLayout = true;
    /**
     * Reused buffer for getScale; resetMatrix replaces it.
     */
    private float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector = null;
    /**
     * Pointer count of the previous handled event; it is set to 0 on up, on cancel and when the
     * gesture detector consumes an event, so the next event always takes a new drag reference.
     */
    private int lastPointerCount;
    /**
     * Reference focus point that drag deltas are measured from.
     */
    private float lastFocusX;
    private float lastFocusY;
    private int touchSlop;
    private boolean isDragStarted;
    private boolean isAnimating;
    /**
     * Holds the fit scale computed by onGlobalLayout or resetMatrix.
     */
    private float currentScale = 1.0f;
    private GestureDetector gestureDetector;
    /**
     * Touches whose screen position falls inside this view are left unhandled here.
     */
    private View interceptView;
    private Matrix drawMatrix = new Matrix();
    /**
     * Recomputed on each drag move; translateWithinBounds only pulls edges back on an axis that
     * may scroll.
     */
    private boolean canScrollY = true;
    private boolean canScrollX = true;
    /**
     * Intrinsic drawable size recorded on the first fitting layout, for resetMatrix.
     */
    private int imageWidth;
    private int imageHeight;
    private OnZoomGestureListener gestureListener;

    public OCSZoomImageView(Context context, AttributeSet attr) {
        super(context, attr);
        // MATRIX scale type is required for setImageMatrix to affect drawing.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning true consumes the double tap, so onTouch returns early and neither
                // zoom nor drag reacts to it.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.e("zoomImageView", "onLongPress");
                if (gestureListener != null) {
                    gestureListener.onLongPress2();
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.e("zoomImageView", "onSingleTapUp");

                float x = e.getX();
                float y = e.getY();
                // getDisplayRect gives the image bounds in view coordinates, so a tap on the empty
                // area around a smaller image counts as outside.
                if (getDisplayRect().contains(x, y)) {
                    if (gestureListener != null) {
                        gestureListener.onInsideTap();
                    }
                } else {
                    if (gestureListener != null) {
                        gestureListener.onOutsideTap();
                    }
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        // Distance in pixels that the focus must move before a drag begins.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnTouchListener(this);
    }

    public OCSZoomImageView(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return true;
        }
        if ((scale < MAX_SCALE && scaleFactor > 1.0f) || (scale > MIN_SCALE && scaleFactor < 1.0f)) {
            if (scaleFactor * scale < MIN_SCALE) {
                scaleFactor = MIN_SCALE / scale;
            }

            if (scaleFactor * scale > MAX_SCALE) {
                scaleFactor = MAX_SCALE / scale;
            }

            // Scaling about the focus keeps the point between the fingers still; centerImage then
            // corrects the position.
            drawMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

            centerImage();
            setImageMatrix(drawMatrix);
        }
        return true;
    }

    /**
     * Computes a shift so that an axis at least as large as the view has no gap at either edge,
     * and an axis smaller than the view is centered. For example, a view 1000 wide and a rect from
     * 20 to 820 (width 800) gives deltaX = 500 - 820 + 400 = 80, so the rect lands at 100 to 900.
     */
    private void centerImage() {
        RectF rect = getDisplayRect();

        float deltaX = 0, deltaY = 0;

        final int viewWidth = getWidth();
        final int viewHeight = getHeight();

        // Keep the edges flush when the image is at least as wide as the view
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }

            if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        // Keep the edges flush when the image is at least as tall as the view
        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }

            if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }

        // Checked after the edge rules, so centering wins on any axis smaller than the view.
        if (rect.width() < viewWidth) {
            deltaX = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
        }

        if (rect.height() < viewHeight) {
            deltaY = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
        }
        drawMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Maps the drawable's intrinsic bounds through drawMatrix; with no drawable it returns an
     * empty rect at the origin.
     */
    private RectF getDisplayRect() {
        Matrix m = drawMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isTouchInInterceptView(event)) {
            return false;
        }

         // When the gesture detector handles the event (a tap or a double tap), the pointer count
         // is cleared so that the next event takes a new drag reference.
         if (gestureDetector.onTouchEvent(event)) {
             lastPointerCount = 0;
             return true;
         }

        // Always fed, so onScale can zoom during the same event that the drag code below also
        // handles.
        scaleDetector.onTouchEvent(event);

        float x = 0, y = 0;
        final int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // The focus is the mean of all pointers, e.g. fingers at (100,200) and (300,400) give
        // (200,300).
        x = x / pointerCount;
        y = y / pointerCount;

        // When a finger is added or lifted the mean jumps; taking a new reference stops that jump
        // from being applied as a drag.
        if (pointerCount != lastPointerCount) {
            isDragStarted = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        lastPointerCount = pointerCount;

        RectF rect = getDisplayRect();

        // Secondary pointer down and up actions match no case here; the pointer-count check above
        // handles them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // When the image overflows the view, the parent may take the gesture only if an
                // edge lies exactly on a view edge, as translateWithinBounds leaves it; otherwise
                // the touches are kept here.
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    if (rect.right == getWidth() || rect.left == 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        Logger.debug("onTouch down: true");
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                float[] values = new float[9];
                drawMatrix.getValues(values);
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    if (rect.right == getWidth() || rect.left == 0) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    Logger.debug("onTouch: false");
                }
                // scaleX and scaleY hold the focus movement in pixels since the last event of the drag.
                float scaleX = x - lastFocusX;
                float scaleY = y - lastFocusY;
                // A drag begins only once the focus has moved at least touchSlop from the
                // reference.
                if (!isDragStarted) {
                    isDragStarted = isBeyondSlop(scaleX, scaleY);
                }
                if (isDragStarted && getDrawable() != null) {
                    canScrollX = true;
                    canScrollY = true;
                    // An axis smaller than the view gets no movement and no edge clamping, so the
                    // centering from centerImage is kept.
                    if (rect.width() < getWidth()) {
                        scaleX = 0;
                        canScrollX = false;
                    }
                    if (rect.height() < getHeight()) {
                        scaleY = 0;
                        canScrollY = false;
                    }
                    drawMatrix.postTranslate(scaleX, scaleY);
                    translateWithinBounds();
                    setImageMatrix(drawMatrix);
                }

                // Until the drag starts, the movement is measured from the reference focus, so a
                // slow drag still passes the slop.
                if (isDragStarted) {
                    lastFocusX = x;
                    lastFocusY = y;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Reads only MSCALE_X; every scale applied here is uniform, so X and Y are equal.
     */
    public final float getScale() {
        drawMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public void setOnInterceptView(View view) {
        this.interceptView = view;
    }

    /**
     * Compares raw screen coordinates with the intercept view's on-screen position and measured
     * size.
     */
    private boolean isTouchInInterceptView(MotionEvent event) {
        if (interceptView == null) {
            return false;
        }
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        Rect frame = new Rect();
        int[] location = new int[2];
        interceptView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        frame.set(left, top, left + interceptView.getMeasuredWidth(), top + interceptView.getMeasuredHeight());
        if (frame.contains(x, y)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so the listener only runs while the view is
        // in a window.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * Fits the image: a single overflowing side scales to that side, and both overflowing or both
     * smaller use the smaller ratio. For example, 2000x400 in 1000x500 gives 0.5, and 400x200 in
     * 1000x500 gives min(2.5, 2.5) = 2.5, so small images are enlarged. A side exactly equal to
     * the view keeps scale 1, as with 1000x300 in 1000x500. The translate centers the image using
     * integer division, then the scale is taken about the view center.
     */
    @Override
    public void onGlobalLayout() {
        if (needsInitialLayout) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                // Returns without clearing the flag, so a later layout tries again once a drawable
                // is set.
                return;
            }
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            float scale = 1.0f;
            if (imageWidth > viewWidth && imageHeight <= viewHeight) {
                scale = 1.0f * viewWidth / imageWidth;
            }
            if (imageHeight > viewHeight && imageWidth <= viewWidth) {
                scale = 1.0f * viewHeight / imageHeight;
            }
            if (imageWidth > viewWidth && imageHeight > viewHeight || imageWidth < viewWidth && imageHeight < viewHeight) {
                scale = Math.min(1.0f * viewWidth / imageWidth, 1.0f * viewHeight / imageHeight);
            }
            currentScale = scale;
            drawMatrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
            drawMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(drawMatrix);
            needsInitialLayout = false;
        }
    }

    /**
     * Rebuilds the fit like onGlobalLayout, except an image smaller on both sides is not enlarged:
     * 400x200 in 1000x500 stays at 1. It uses the size stored on the first layout; before that
     * both values are 0 and the matrix only translates by half the view size.
     */
    public void resetMatrix() {
        drawMatrix = new Matrix();
        matrixValues = new float[9];
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int imageWidth = this.imageWidth;
        int imageHeight = this.imageHeight;
        float scale = 1.0f;
        if (imageWidth > viewWidth && imageHeight <= viewHeight) {
            scale = 1.0f * viewWidth / imageWidth;
        }
        if (imageHeight > viewHeight && imageWidth <= viewWidth) {
            scale = 1.0f * viewHeight / imageHeight;
        }
        if (imageWidth > viewWidth && imageHeight > viewHeight) {
            scale = Math.min(1.0f * viewWidth / imageWidth, 1.0f * viewHeight / imageHeight);
        }
        currentScale = scale;
        drawMatrix.postTranslate((viewWidth - imageWidth) / 2, (viewHeight - imageHeight) / 2);
        drawMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        setImageMatrix(drawMatrix);
    }

    /**
     * Zooms by 7% per step, posting itself every 16 ms until the target is passed, then applies
     * targetScale/currentScale once to land on it exactly. For example, from 1.0 to 1.2: 1.07,
     * 1.1449, 1.225, then a factor of about 0.98. The direction is chosen once in the constructor;
     * with a target equal to the current scale, one 0.93 step is taken and then undone.
     */
    class ZoomAnimator implements Runnable {
        final static float ZOOM_IN_FACTOR = 1.07f;
        final static float ZOOM_OUT_FACTOR = 0.93f;
        private float targetScale;
        private float focusX;
        private float focusY;
        private float stepScale;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            if (getScale() < this.targetScale) {
                stepScale = ZOOM_IN_FACTOR;
            } else {
                stepScale = ZOOM_OUT_FACTOR;
            }
        }

        @Override
        public void run() {
            drawMatrix.postScale(stepScale, stepScale, focusX, focusY);
            centerImage();
            setImageMatrix(drawMatrix);
            float currentScale = getScale();
            if ((stepScale > 1.0f && currentScale < targetScale)
                    || (stepScale < 1.0f && targetScale < currentScale)) {
                OCSZoomImageView.this.postDelayed(this, 16);
            } else {
                float deltaScale = targetScale / currentScale;
                drawMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                centerImage();
                setImageMatrix(drawMatrix);
                isAnimating = false;
            }
        }

    }

    /**
     * On an axis that may scroll, a gap at an edge is closed; the later check for the same axis
     * wins when both apply, which drag avoids by disabling scrolling on axes smaller than the
     * view.
     */
    private void translateWithinBounds() {
        RectF rect = getDisplayRect();
        float deltaX = 0, deltaY = 0;
        float viewWidth = this.getWidth();
        float viewHeight = this.getHeight();
        if (rect.top > 0 && canScrollY)
            deltaY = -rect.top;
        if (rect.bottom < viewHeight && canScrollY)
            deltaY = viewHeight - rect.bottom;
        if (rect.left > 0 && canScrollX)
            deltaX = -rect.left;
        if (rect.right < viewWidth && canScrollX)
            deltaX = viewWidth - rect.right;
        Logger.debug("deltaX " + deltaX);
        drawMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Euclidean distance, e.g. dx 6 and dy 8 give 10, compared with touchSlop.
     */
    private boolean isBeyondSlop(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    public void setOnGestureListener(OnZoomGestureListener l) {
        gestureListener = l;
    }

    /**
     * Receives taps classified by getDisplayRect, and long presses through onLongPress2.
     */
    public interface OnZoomGestureListener {

        void onInsideTap();

        void onOutsideTap();

        void onLongPress2();

    }
}
