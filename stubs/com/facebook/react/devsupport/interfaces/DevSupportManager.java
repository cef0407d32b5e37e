// Stand-in for React Native (an engine, not rebuilt): developer support of one instance.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
    /** Loads the instance's bundle again. */
    void handleReloadJS();
}
