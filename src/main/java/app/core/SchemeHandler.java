package app.core;

import android.content.Context;
import android.net.Uri;

/**
 * Link Scheme Processor
 */
public interface SchemeHandler {
    /**
     * Scheme handling
     *
     * @param scheme        The url of the scheme link
     * @param hasStartedApp Whether the main app is initialized
     * @return true, successfully handled
     * false, not processed
     */
    boolean handle(Context context, Uri scheme, boolean hasStartedApp);
}
