// Stand-in for React Native (an engine, not rebuilt): the host's own back handling, run when JavaScript leaves the key.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
