package com.quavivik.restvolley.image;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image loader under the name the app's loaders build on: its ImageListener and
 * ImageContainer are the ones callers implement and receive.
 */
public class ImageLoaderCompat extends ImageLoader {

    public ImageLoaderCompat(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
