/*
 * Asynchronous loader for one module, reporting back through a BundleLoadCallback.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

public interface BundleLoader {
    void load(Context context, String moduleName, Bundle params, BundleLoadCallback callback);
}
