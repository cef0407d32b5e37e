/*
 * Mutable width and height pair with an attached padding that starts at zero on every side.
 * toString renders the pair as width*height, so a 320 by 50 size prints as 320*50, and the padding
 * is left out of that text.
 */
package app.core;

public class Size {
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private int width;
    private int height;
    /**
     * Starts as zero padding so getPadding gives a non-null value unless setPadding is passed
     * null.
     */
    private Padding padding = new Padding(0, 0, 0, 0);

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Padding getPadding() {
        return padding;
    }

    /**
     * Stores the given object itself, so later changes made through the caller's Padding reference
     * show up here.
     */
    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    @Override
    public String toString() {
        return width + "*" + height;
    }

    /**
     * Mutable inset for the four sides, in the constructor order left, top, right, bottom; values
     * are stored as given with no range check, so negatives are kept.
     */
    public static class Padding {
        private int left;
        private int top;
        private int right;
        private int bottom;

        public Padding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }
    }
}
