/*
 * Callback that receives the output Uri on success or onError on failure, and also serves as a
 * save callback.
 */
package app.core;

import android.net.Uri;

public interface UriLoadCallback extends ErrorCallback, com.isseiaoki.simplecropview.callback.SaveCallback {

    void onSuccess(Uri outputUri);

    @Override
    void onError();
}
