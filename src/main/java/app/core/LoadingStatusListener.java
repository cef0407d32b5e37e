/*
 * Callback that receives each new LoadingStatus when it is notified.
 */
package app.core;

import com.quavivik.hsrating.legacy.view.loading.LoadingStatus;

public interface LoadingStatusListener {

    public void onStatusChanged(LoadingStatus status);
}
