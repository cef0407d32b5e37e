/*
 * Four margin values fixed at construction, in left, top, right and bottom order, with no setters
 * and no unit implied by the class.
 */
package app.core;

public class DspMargins {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public DspMargins(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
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
}
