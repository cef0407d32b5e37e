/*
 * Callback that reports whether a bundle load happened, with a result Bundle.
 */
package app.core;

import android.os.Bundle;

public interface BundleLoadCallback {
    void onLoaded(boolean bLoaded, Bundle bundle);
}
