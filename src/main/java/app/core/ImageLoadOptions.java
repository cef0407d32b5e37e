package app.core;

/**
 * The size that ShareImageLoader scales a loaded bitmap down to. A width or height of 0 leaves
 * the image at its own size.
 */
public class ImageLoadOptions {

    private int width;
    private int height;

    public static ImageLoadOptions create() {
        return new ImageLoadOptions();
    }

    public ImageLoadOptions width(int width) {
        this.width = width;
        return this;
    }

    public ImageLoadOptions height(int height) {
        this.height = height;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
