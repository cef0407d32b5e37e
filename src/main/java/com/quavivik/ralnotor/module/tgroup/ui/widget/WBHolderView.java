/*
 * Hosts one whiteboard drawing view and the painter bound to it, and passes element additions,
 * deletions and clears on to that painter. bindPainter builds a new painter over the drawing view
 * with a shared bitmap pool. destroyPainter drops it, and after that every call does nothing until
 * the next bind. The painter's drawing range follows the view's size, set either by onLayout when
 * fitToLayout is on or by explicit updateRange calls, within a limit derived from the screen size.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.whiteboard.HJPainter;
import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;

import app.core.Logger;
import app.core.DensityUtils;

public class WBHolderView extends RelativeLayout {

    private WBView paintView;
    private HJPainter painter;

    private boolean fitToLayout = false;


    /**
     * The screen size is read once at construction. Only its longer side is used, as the base for
     * the range limit in updateRange.
     */
    private int screenWidth;
    private int screenHeight;

    public WBHolderView(Context context) {
        super(context);
        init(context);

    }

    public WBHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WBHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        paintView = new WBView(context);
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(paintView, lp);
        setGravity(Gravity.CENTER);


        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);

    }


    public void bindPainter(BitmapPool bitmapPool, boolean fitToLayout) {
        this.fitToLayout = fitToLayout;
        painter = HJPainter.build().setProxy(paintView).setBitmapPool(bitmapPool).build();
    }

    /**
     * With fitToLayout false, onLayout leaves the range unchanged, so the caller has to call
     * updateRange.
     */
    public void bindPainterDefault(BitmapPool bitmapPool) {
        bindPainter(bitmapPool, false);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (painter != null && fitToLayout) {
            // Only layout passes that change the position or size update the range.
            if (changed) {
                int w = r - l;
                int h = b - t;
                Logger.log("onLayout : hashcode = " + hashCode() + ", tag = " + getTag() + "------->" + "w:" + w + " h:" + h);
                updateRange(w, h);
            }
        }
    }



    public void updateRange(int width, int height) {
        if (painter != null) {
            // 允许的最大边长为屏幕长边的1.5倍
            float ratio = 0.5f;
            int edge = 0;
            if (screenWidth > screenHeight) {
                edge = screenWidth;
            } else {
                edge = screenHeight;
            }
            // The limit is the longer screen side plus half of it, so a 1920×1080 screen gives
            // 1920 + 960 = 2880. A zero size, or a side above the limit, is ignored and the
            // previous range stays.
            edge = edge + (int) (ratio * edge);

            Logger.log("width = " + width);
            Logger.log("height = " + height);

            if (width != 0 && height != 0 && width <= edge && height <= edge) {
                if (painter != null) {
                    Logger.log("really updateRange width:" + width + " height:" + height);
                    painter.setRange(width, height);
                    painter.refreshElements();
                }
            }
        }
    }

    public void addElement(int id, String context) {
        Logger.log("WBTEST", "mPainter addElement: localId = " + id);

        // Adding an element does not refresh the painter, while deleting one does.
        if (painter != null) {
            painter.addElement(id, context);
        }
    }

    public void deleteElement(int id) {
        Logger.log("WBTEST", "mPainter deleteElement: localId = " + id);
        if (painter != null) {
            painter.removeElement(id);
            painter.refreshElements();
        }

    }

    public void clearPainter() {
        if (painter != null) {
            painter.clear();
        }
    }

    public void destroyPainter() {
        Logger.log("WBTEST", "mPainter destroy");
        if (painter != null) {
            painter.destroy();
        }
        // Set to null even when it is already null, so repeated calls do no harm.
        painter = null;
    }



}
