/*
 * Registers a named bundle asynchronously and reports either an id on success or a failure.
 */
package app.core;

import android.content.Context;

public interface BundleRegistrar {

     void register(Context context, String bundleName, RegisterCallback callback);

    public interface RegisterCallback {
        void onSuccess(String id);

        void onFailure();
    }
}
