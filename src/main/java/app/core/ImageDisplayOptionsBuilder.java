package app.core;

/**
 * Starts image display options with nothing cached and no placeholders.
 */
public final class ImageDisplayOptionsBuilder {

    private ImageDisplayOptionsBuilder() {
    }

    public static ImageDisplayOptions create() {
        return new ImageDisplayOptions();
    }
}
