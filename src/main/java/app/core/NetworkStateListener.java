package app.core;

import android.net.NetworkInfo;

/**
 * Told when the connectivity changes, with the active network (null when none is connected).
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkInfo networkInfo);
}
