package com.quavivik.ralnotor.lib.quiz.model;

import java.io.Serializable;

/**
 * 课件操作: one mark drawn on a courseware page. type tells the kind (2 brush, 3 line, 4 rect,
 * 5 ellipse, 6 text, 8 arrow); pen is the stroke width and color the colour as 0xBBGGRR.
 * Shapes span from startPoint to stopPoint, each an {x, y} pair in courseware coordinates.
 */
public class OperationVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private int pen;
    private int color;
    private int[] startPoint;
    private int[] stopPoint;

    public int getType() {
        return type;
    }

    public int getPen() {
        return pen;
    }

    public int getColor() {
        return color;
    }

    public int[] getStartPoint() {
        return startPoint;
    }

    public int[] getStopPoint() {
        return stopPoint;
    }
}
