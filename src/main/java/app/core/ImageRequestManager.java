package app.core;

import android.content.Context;

import com.bumptech.glide.RequestManager;

/**
 * Hands out the Glide request manager that loads images for a context. ImageLoader2 holds the one
 * that the application registers.
 */
public interface ImageRequestManager {

    RequestManager getRequestManager(Context context);

    default RequestManager with(Context context) {
        return getRequestManager(context);
    }

    default RequestManager getRequestBuilder(Context context) {
        return getRequestManager(context);
    }
}
