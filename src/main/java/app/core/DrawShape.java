/*
 * Holds one whiteboard drawing, where the paint mode picks which fields matter: a point list for
 * pen strokes, two corner points for line, rectangle and oval, and a text string for text. isValid
 * screens a shape against per-mode size limits, and toString flattens it for logging.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.module.tgroup.whiteboard.draw.WBPaintMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Whiteboard draw object
 */
public class DrawShape {

    private WBPaintMode mode;

    private FloatPoint startPoint;

    private FloatPoint endPoint;

    private List<FloatPoint> points;

    private String text;

    private float textSize;

    private int color;

    private float strokeWidth;

    /**
     * Creates the list on first use, so a shape built only through addPoint never has null points.
     */
    public void addPoint(FloatPoint point) {
        if (points == null) {
            points = new ArrayList<>();
        }
        points.add(point);
    }

    public WBPaintMode getMode() {
        return mode;
    }

    public void setMode(WBPaintMode mode) {
        this.mode = mode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public FloatPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(FloatPoint startPoint) {
        this.startPoint = startPoint;
    }

    public FloatPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(FloatPoint endPoint) {
        this.endPoint = endPoint;
    }

    public List<FloatPoint> getPoints() {
        return points;
    }

    public void setPoints(List<FloatPoint> points) {
        this.points = points;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Modes other than the five checked here, including a null mode, always count as valid.
     */
    public boolean isValid() {
        boolean result = true;
        // A pen stroke needs between 2 and 300 points inclusive; a null list fails.
        if (mode == WBPaintMode.PEN) {
            if (points == null) {
                result = false;
            } else if (points.size() < 2) {
                result = false;
            } else if (points.size() > 300) {
                result = false;
            }
        } else if (mode == WBPaintMode.LINE || mode == WBPaintMode.RECT || mode == WBPaintMode.OVAL) {
            // The shape is rejected only when both offsets are under 5. Start (10,10) to end
            // (13,14) gives dx 3 and dy 4 and fails, while end (16,11) gives dx 6 and passes even
            // though dy is 1.
            float dx = Math.abs(startPoint.getPointX() - endPoint.getPointX());
            float dy = Math.abs(startPoint.getPointY() - endPoint.getPointY());
            if (dx < 5f && dy < 5f) {
                result = false;
            }
        } else if (mode == WBPaintMode.TEXT) {
            // TextUtils.isEmpty treats null and the empty string alike, so either fails.
            if (TextUtils.isEmpty(text)) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Each point is followed by a pipe, so the last point also ends with one; textSize, color
        // and strokeWidth are left out of the string.
        StringBuilder pointsBuilder = new StringBuilder();
        if (points != null) {
            for (FloatPoint point : points) {
                pointsBuilder.append(point);
                pointsBuilder.append("|");
            }
        }
        return "mode = " + mode + ", startPoint = " + startPoint + ", endPoint = " + endPoint + ", text = " + text + ", points = " + pointsBuilder.toString();
    }
}
