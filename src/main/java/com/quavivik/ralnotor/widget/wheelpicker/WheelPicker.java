package com.quavivik.ralnotor.widget.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: the selected one in the middle, its neighbours above and below, as many rows as are visible. A
 * drag turns the wheel a row at a time; where it stops is selected, and the listener hears of it.
 */
public class WheelPicker extends View {

    public interface WheelDataElement {
        String getElementStr();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, WheelDataElement itemData, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<? extends WheelDataElement> data = new ArrayList<WheelDataElement>();
    private int visibleItemCount = 5;
    private int selectedPosition;
    private int positionAtTouch;
    private float dragOffset;
    private float lastY;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<? extends WheelDataElement> data) {
        this.data = data == null ? new ArrayList<WheelDataElement>() : data;
        selectedPosition = Math.max(0, Math.min(selectedPosition, this.data.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * visibleItemCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f + dragOffset;
        float baseline = (paint.descent() + paint.ascent()) / 2;
        int half = visibleItemCount / 2;
        for (int i = -half; i <= half; i++) {
            int position = selectedPosition + i;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            String text = data.get(position).getElementStr();
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, centerY + i * itemHeight() - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                positionAtTouch = selectedPosition;
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down brings the earlier rows to the middle
                while (dragOffset > itemHeight() / 2 && selectedPosition > 0) {
                    selectedPosition--;
                    dragOffset -= itemHeight();
                }
                while (dragOffset < -itemHeight() / 2 && selectedPosition < data.size() - 1) {
                    selectedPosition++;
                    dragOffset += itemHeight();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                if (selectedPosition != positionAtTouch && listener != null) {
                    listener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
