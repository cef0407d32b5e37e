/*
 * Draws one cell of a vertical timeline: a marker drawable with a line segment above and below it,
 * plus an optional gradient strip at the top. Styled attributes from the constructor set the first
 * drawables and sizes; a bundled marker and gray lines fill in when they are missing. updateLayout
 * turns the current size, padding and settings into drawable bounds. It runs from onMeasure,
 * onSizeChanged and each setter that affects layout, and onDraw only paints what those bounds
 * hold. linePosition picks which line ends linePaddingTop pulls in, and drawMode decides whether
 * the gradient strip is painted.
 */
package com.quavivik.ralnotor.module.timetable.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.ralnotor.R;

import app.core.TimelineModes;
import app.core.DensityUtils;

public class TimelineView extends View {

    /**
     * Only gates painting of the marker in onDraw; its bounds are still computed, so the lines
     * keep their place when it is hidden.
     */
    private boolean markerVisible = true;
    private Drawable markerDrawable;
    private Rect markerBounds;
    /**
     * Caps the marker's side length and sets the desired measured width and height, so it acts as
     * a full size rather than half of one.
     */
    private int markerRadius;
    private Drawable startLineDrawable;
    private Drawable endLineDrawable;
    private int lineSize;
    private int linePadding;
    /**
     * Read from attributes only; when it is 0, updateLayout never sets line bounds.
     */
    private int lineMode;
    /**
     * Selects which line ends are shortened by linePaddingTop: 0 neither, 1 the top, 2 the bottom,
     * 3 both; any other value leaves the line bounds as they were.
     */
    private int linePosition = 0;
    /**
     * Both the inset used by linePosition and the height of the gradient strip.
     */
    private int linePaddingTop;

    private boolean markerCentered;
    private Shader gradientShader;
    private int drawMode = TimelineModes.INSTANCE.getDefaultMode();
    private Paint paint = new Paint();
    private Rect gradientBounds;
    private Context context;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        // Load attributes
        initAttributes(attrs);
    }

    /**
     * Reads each timeline_style attribute with a fallback default and recycles the TypedArray
     * before resource defaults replace a missing marker or lines.
     */
    private void initAttributes(AttributeSet attrs) {

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.timeline_style);

        markerDrawable = a.getDrawable(R.styleable.timeline_style_timeline_style4_markerDrawable);
        startLineDrawable = a.getDrawable(R.styleable.timeline_style_timeline_style0_startLineDrawable);
        endLineDrawable = a.getDrawable(R.styleable.timeline_style_timeline_style0_startLineDrawable);
        markerRadius = a.getDimensionPixelSize(R.styleable.timeline_style_timeline_style6_markerRadius, DensityUtils.dpToPx(context, 20.0F));
        lineSize = a.getDimensionPixelSize(R.styleable.timeline_style_timeline_style3_lineSize, 2);
        lineMode = a.getInt(R.styleable.timeline_style_timeline_style1_lineMode, 1);
        linePadding = a.getDimensionPixelSize(R.styleable.timeline_style_timeline_style2_linePadding, 0);
        markerCentered = a.getBoolean(R.styleable.timeline_style_timeline_style5_markerCentered, true);
        a.recycle();
        // Not styleable; a fixed 20dp converted with the context's density.
        linePaddingTop = DensityUtils.dpToPx(context, 20.0F);
        // If no marker has been assigned, use the default drawable
        if (this.markerDrawable == null) {
            markerDrawable = this.context.getResources().getDrawable(R.drawable.ic_timetable_marker);
        }

        // Gray defaults apply only when both lines are missing; if just one was styled, the other
        // stays null and onDraw skips it.
        if (this.startLineDrawable == null && this.endLineDrawable == null) {
            this.startLineDrawable = new ColorDrawable(this.context.getResources().getColor(android.R.color.darker_gray));
            this.endLineDrawable = new ColorDrawable(this.context.getResources().getColor(android.R.color.darker_gray));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = markerRadius+getPaddingLeft() + getPaddingRight();
        int desiredHeight = markerRadius + getPaddingTop() + getPaddingBottom();

        // With markerRadius 60 and padding 10 on each side the desired size is 80.
        // resolveSizeAndState clamps that to an AT_MOST limit, replaces it with an EXACTLY size,
        // or keeps it when UNSPECIFIED.
        int measuredWidth = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0);
        int measuredHeight = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Once the width and height are assigned, we can layout the
        // sizes and positions of the drawables
        updateLayout();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Once the width and height are assigned, we can layout the
        // sizes and positions of the drawables
        updateLayout();
    }

    /**
     * Uses getWidth/getHeight, which are 0 before the first layout, so bounds set by setters at
     * that point hold only until onSizeChanged runs this again with the real size.
     */
    private void updateLayout() {

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int width = getWidth();
        int height = getHeight();

        // Marker bounds
        int markerSize = Math.min(markerRadius, Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom));

        // markerSize is the smallest of markerRadius and the content width and height; e.g.
        // 100x200 with no padding and markerRadius 60 gives 60, centered at (20,70)-(80,130).
        // Halving is integer division, so an odd size like 61 yields a 60-pixel box.
        if (markerCentered) {

            if (markerDrawable != null) {
                markerDrawable.setBounds((width / 2) - (markerSize / 2),
                        (height / 2) - (markerSize / 2),
                        (width / 2) + (markerSize / 2),
                        (height / 2) + (markerSize / 2)
                );
                markerBounds = markerDrawable.getBounds();
            }
        } else {

            if (markerDrawable != null) {
                markerDrawable.setBounds(paddingLeft, paddingTop, paddingLeft + markerSize, paddingTop + markerSize);
                markerBounds = markerDrawable.getBounds();
            }
        }

        // Centers the line on the marker; lineSize 2 gives a line from centerX-1 to centerX+1.
        int lineLeft = markerBounds.centerX() - (lineSize >> 1);

        if( lineMode != 0){

            // The line position decides which ends of the line are shortened by linePaddingTop
            if(linePosition == 3){
                this.startLineDrawable.setBounds(lineLeft, linePaddingTop, lineSize + lineLeft, height / 2 - linePadding);
                this.endLineDrawable.setBounds(lineLeft, height / 2 + linePadding, lineSize + lineLeft, height - linePaddingTop);
            }else if(linePosition == 0){
                this.startLineDrawable.setBounds(lineLeft, 0, lineSize + lineLeft, height / 2 - linePadding);
                this.endLineDrawable.setBounds(lineLeft, height / 2 + linePadding, lineSize + lineLeft, height);
            } else if(linePosition == 1){
                this.startLineDrawable.setBounds(lineLeft, linePaddingTop, lineSize + lineLeft, height / 2 - linePadding);
                this.endLineDrawable.setBounds(lineLeft, height / 2 + linePadding, lineSize + lineLeft, height);
            }else if(linePosition == 2){
                this.startLineDrawable.setBounds(lineLeft, 0, lineSize + lineLeft, height / 2 - linePadding);
                this.endLineDrawable.setBounds(lineLeft, height / 2 + linePadding, lineSize + lineLeft, height-linePaddingTop);
            }
        }


        // Centered on the view's horizontal midpoint rather than on the marker, from the top edge
        // down to linePaddingTop.
        gradientBounds = new Rect(width/2-lineSize/2,0,width/2+lineSize/2,linePaddingTop);
        // Runs from y=linePaddingTop up to y=0, so the first color sits at the bottom of the strip
        // and the second at the top edge.
        gradientShader = new LinearGradient(0, linePaddingTop, 0, 0,
                new int[] {Color.parseColor("#ECEDF2"),Color.parseColor("#ffffff") },
                null, Shader.TileMode.MIRROR);
        paint.setShader(gradientShader);
    }


    /**
     * Does not invalidate; the change appears on the next redraw.
     */
    public void setMarkerVisiable(boolean markerVisible){
        this.markerVisible = markerVisible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
      // Painting order sets the layering: gradient first, then both lines, then the marker on top.
      if(drawMode == TimelineModes.INSTANCE.getGradientMode()) {
          canvas.drawRect(gradientBounds, paint);
      }
        if (this.startLineDrawable != null) {
            this.startLineDrawable.draw(canvas);
        }

        if (this.endLineDrawable != null) {
            this.endLineDrawable.draw(canvas);
        }

        if (this.markerDrawable != null && markerVisible) {
            this.markerDrawable.draw(canvas);
        }

    }

    public void setMarker(Drawable drawable) {
        this.markerDrawable = drawable;
        updateLayout();
    }

    /**
     * SRC_ATOP keeps the drawable's alpha and paints the color over its visible pixels, tinting
     * the shape; the drawable must be non-null.
     */
    public void setMarker(Drawable drawable, int color) {
        this.markerDrawable = drawable;
        this.markerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        updateLayout();
    }

    public void setMarkerColor(int color) {
        this.markerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        updateLayout();
    }

    public void clearMarkerColor() {
        this.markerDrawable.clearColorFilter();
        updateLayout();
    }

    /**
     * The mode becomes linePosition, which governs both line segments, not just the start line.
     */
    public void setStartLine(int color, int mode) {
        this.startLineDrawable = new ColorDrawable(color);
        setLineMode(mode);
    }

    public void setEndLine(int color, int mode) {
        this.endLineDrawable = new ColorDrawable(color);
        setLineMode(mode);
    }

    public void setMarkerSize(int size) {
        markerRadius = size;
        updateLayout();
    }

    public void setLineSize(int size) {
        this.lineSize = size;
        updateLayout();
    }

    public void setLinePadding(int padding) {
        this.linePadding = padding;
        updateLayout();
    }

    private void setStartLine(Drawable colorDrawable) {
        this.startLineDrawable = colorDrawable;
        updateLayout();
    }

    private void setEndLine(Drawable colorDrawable) {
        this.endLineDrawable = colorDrawable;
        updateLayout();
    }

    public void setMode(int mode){
        drawMode = mode;
    }

    /**
     * Sets linePosition and relays out; lineMode is left untouched.
     */
    public void setLineMode(int mode) {
        //线条的显示模式
        this.linePosition = mode;
        updateLayout();
    }

}
