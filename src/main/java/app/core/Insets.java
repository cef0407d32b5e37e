/*
 * Holds four int inset values (top, right, bottom and left), fixed by the constructor because the
 * class has no setters.
 */
package app.core;

public class Insets {
    private int top;
    private int right;
    private int bottom;
    private int left;

    /**
     * Arguments go in clockwise order, starting from the top.
     */
    public Insets(int top, int right, int bottom, int left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }
}
