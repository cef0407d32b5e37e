package app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The request manager factory that the application registers with ImageLoader2: Glide's own for
 * each context.
 */
public class PluginFactory implements ImageRequestManager {

    @Override
    public RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }
}
