/*
 * A draggable selection handle shown in its own unclipped PopupWindow above a SelectableView host.
 * Its size comes from the drawable, and its anchor is the top centre, so the coordinates passed to
 * showAt and updatePosition refer to that point. Touches only record the dragged position and
 * notify the host's drag listeners at start, move and end; the popup itself moves only when
 * updatePosition or showAt is called.
 */
package com.quavivik.supermenu.view;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.quavivik.supermenu.R;

import app.core.SelectableView;

public class CursorView extends View {

    public static int defaultCursorResId = R.mipmap.sword_select_cursor;

    private int cursorHeight;
    private int cursorWidth;
    private int posX;
    private int posY;
    private int anchorX;
    private int anchorY;
    private int touchOffsetX;
    private int touchOffsetY;
    private Drawable cursorDrawable;
    private boolean dragging;
    private final PopupWindow popup;
    private SelectableView host;

    public CursorView(SelectableView host) {
        super(host.getContext());
        this.host = host;
        this.popup = new PopupWindow(this);
        popup.setClippingEnabled(false);
        // cursorDrawable is still null at this point, so the view stays zero-sized until
        // setDrawable is called.
        applyDrawable(cursorDrawable);
    }

    private void applyDrawable(Drawable drawable) {
        // A 40x60 drawable gives a 40x60 popup with its anchor at (20, 0).
        if (drawable != null) {
            cursorHeight = drawable.getIntrinsicHeight();
            cursorWidth = drawable.getIntrinsicWidth();
            popup.setWidth(cursorWidth);
            popup.setHeight(cursorHeight);
            anchorX = cursorWidth / 2;
            anchorY = 0;
            setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(cursorWidth, cursorHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On down, the offset is the anchor minus the touch point inside the view, so on move posX
        // becomes the anchor's screen x: an anchor of 20 and a touch at local x 5 with raw x 305
        // give 305 + 15 = 320. Every event is consumed by returning true.
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = anchorX - (int) event.getX();
                touchOffsetY = anchorY - (int) event.getY();
                dragging = true;
                for (SelectableView.OnCursorDragListener listener : host.getDragListeners()) {
                    listener.onDragStart(host, this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (SelectableView.OnCursorDragListener listener : host.getDragListeners()) {
                    listener.onDragEnds(host, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                posX = eventX + touchOffsetX;
                posY = eventY + touchOffsetY;
                for (SelectableView.OnCursorDragListener listener : host.getDragListeners()) {
                    listener.onDragMove(host, this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public int getCursorHeight() {
        return this.cursorHeight;
    }

    public int getCursorWidth() {
        return this.cursorWidth;
    }

    public int getPosX() {
        return this.posX;
    }

    public int getPosY() {
        return this.posY;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void showAt(int x, int y) {
        // Hides first so the popup is shown afresh; x and y are relative to the host, and
        // posX/posY store the popup's top-left screen position.
        hide();
        int[] hostViewLocationInScreen = host.getLocationOnScreen();
        hostViewLocationInScreen[0] += x - anchorX;
        hostViewLocationInScreen[1] += y - anchorY;
        this.posX = hostViewLocationInScreen[0];
        this.posY = hostViewLocationInScreen[1];
        popup.showAtLocation(host.getAnchorView(), Gravity.NO_GRAVITY, hostViewLocationInScreen[0], hostViewLocationInScreen[1]);
    }

    public void updatePosition(int x, int y) {
        if (isShowing()) {
            // Works only while showing; the -1 sizes keep the popup's current width and height.
            posX = x - anchorX;
            posY = y - anchorY;
            popup.update(x - anchorX, y - anchorY, -1, -1);
        }
    }

    public void hide() {
        // Clears dragging as well, so a dismissed handle never reports itself as being dragged.
        dragging = false;
        popup.dismiss();
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setDrawable(Drawable drawable) {
        this.cursorDrawable = drawable;
        applyDrawable(drawable);
    }

    public void setDrawable(int resId) {
        this.cursorDrawable = getResources().getDrawable(resId);
        applyDrawable(cursorDrawable);
    }
}
