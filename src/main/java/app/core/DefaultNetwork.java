package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The network check the download interface uses when none is injected: whether the app's context has a network.
 */
public class DefaultNetwork implements NetworkChecker {

    @Override
    public boolean checkNetworkUsable() {
        return NetworkChecker.NetworkCheckerDefaults.checkNetworkUsable(this);
    }

    @Override
    public void checkNetworkUsableAsync(Function1<? super Boolean, Unit> callback) {
        NetworkChecker.NetworkCheckerDefaults.checkNetworkUsableAsync(this, callback);
    }
}
