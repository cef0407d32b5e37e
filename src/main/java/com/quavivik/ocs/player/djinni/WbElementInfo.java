package com.quavivik.ocs.player.djinni;

/**
 * One whiteboard stroke or text: its id, type, colour, pen, font, points, text, and when it is drawn and erased, in seconds.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class WbElementInfo {

    /*package*/ final int id;

    /*package*/ final int type;

    /*package*/ final String color;

    /*package*/ final float pen;

    /*package*/ final float font;

    /*package*/ final String points;

    /*package*/ final String text;

    /*package*/ final double drawTime;

    /*package*/ final double eraseTime;

    public WbElementInfo(int id, int type, String color, float pen, float font, String points, String text, double drawTime, double eraseTime) {
        this.id = id;
        this.type = type;
        this.color = color;
        this.pen = pen;
        this.font = font;
        this.points = points;
        this.text = text;
        this.drawTime = drawTime;
        this.eraseTime = eraseTime;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public float getPen() {
        return pen;
    }

    public float getFont() {
        return font;
    }

    public String getPoints() {
        return points;
    }

    public String getText() {
        return text;
    }

    public double getDrawTime() {
        return drawTime;
    }

    public double getEraseTime() {
        return eraseTime;
    }
}
