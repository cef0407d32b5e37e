package app.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * Loads an image address (a URL, or "drawable://" and a resource id) into an image view; the
 * app hands its own to {@link ImageEngine}.
 */
public interface ImageLoadAdapter {
    <IMAGE extends ImageView> void loadImage(@NonNull IMAGE image, @Nullable String uri);
}
