package core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.core.PaletteHelper;

/**
 * An image request's listener that hands on the colours of the image once it is loaded (the support library's
 * Palette); a failed load hands on none.
 */
public final class ImageRequest {

    private final String url;

    private ImageRequest(String url) {
        this.url = url;
    }

    public static ImageRequest fromUrl(String url) {
        return new ImageRequest(url);
    }

    public RequestListener<Drawable> withPaletteListener(final PaletteHelper.PaletteCallback callback) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null;
                if (bitmap != null && url.equals(model)) {
                    Palette.from(bitmap).generate(callback::onGenerated);
                }
                return false;
            }
        };
    }
}
