package app.core;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Image loader uris of app resources.
 */
public final class ResourceUriUtils {

    private ResourceUriUtils() {
    }

    /**
     * "drawable://" followed by the drawable id.
     */
    public static String drawableUri(int drawableId) {
        return ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(drawableId));
    }
}
