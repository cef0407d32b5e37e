/*
 * Shows a loaded bitmap only if the target view still matches the url this displayer was built
 * with. Otherwise the bitmap is dropped and the view keeps what it had.
 */
package app.core;

import android.graphics.Bitmap;

import com.quavivik.imagerequest.HJImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class GuardedImageDisplayer implements BitmapDisplayer {

    private final String url;

    public GuardedImageDisplayer(String url) {
        this.url = url;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The match test is HJImageLoader.isViewTagMatching on the wrapped view, so a view that
        // has no wrapped view or a different tag gets nothing.
        if (HJImageLoader.isViewTagMatching(url, imageAware.getWrappedView())) {
            imageAware.setImageBitmap(bitmap);
        }
    }
}
