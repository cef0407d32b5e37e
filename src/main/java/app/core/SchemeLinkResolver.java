package app.core;

import android.content.Context;

/**
 * Turns an external web link into an internal scheme link, or null when there is none.
 */
public interface SchemeLinkResolver {
    /**
     * Parsing Links
     * @param link External link addresses can be http, https
     * @return Succeed the returned link, which is guaranteed to be an internal scheme link
     * Failure null
     */
    String resolve(Context context, String link);
}
