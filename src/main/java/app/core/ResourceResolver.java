/*
 * Resolves a prefix to one string with a Context, or to several strings.
 */
package app.core;

import android.content.Context;

public interface ResourceResolver {

    String resolve(Context context, String prefix, boolean useless);

    String[] resolveAll(String prefix);
}
