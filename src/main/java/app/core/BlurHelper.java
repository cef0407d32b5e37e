/*
 * Blurs a bitmap with a RenderScriptBlurFilter of the given radius, passed through an RSImage, and
 * can put the blurred result into an ImageView.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavivik.hsutils.rsimagefilter.RSImage;

public class BlurHelper {
    /**
     * Any exception while building or running the filter is swallowed and becomes a null return,
     * which blurIntoView treats as leaving the view unchanged.
     */
    public static Bitmap blurBitmap(final Context context, float radius, Bitmap bitmap) {
        try {
            RSImage filter = new RSImage(context);
            BlurFilter bf = new RenderScriptBlurFilter();
            bf.setRadius(radius);
            filter.setFilter(bf);
            return filter.applyFilter(bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    public static void blurIntoView(Context context, ImageView view, float radius, Bitmap bitmap) {
        // A null source bitmap returns before any filter work is done.
        if (bitmap == null) {
            return;
        }

        Bitmap blurBitmap = blurBitmap(context, radius, bitmap);
        if (blurBitmap != null) {
            view.setImageBitmap(blurBitmap);
        }
    }
}
