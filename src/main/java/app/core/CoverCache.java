package app.core;

import android.graphics.Bitmap;

/**
 * The cover of the content that plays now, kept for the media session's artwork.
 */
public class CoverCache {

    private static final CoverCache INSTANCE = new CoverCache();

    private Bitmap cover;

    public static CoverCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getCover() {
        return cover;
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }
}
