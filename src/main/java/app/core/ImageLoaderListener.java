package app.core;

/**
 * Receives the result of one image load from an image loader.
 */
public interface ImageLoaderListener {
}
