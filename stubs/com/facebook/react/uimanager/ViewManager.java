// Stand-in for React Native (an engine, not rebuilt): makes the native views that JavaScript names.
package com.facebook.react.uimanager;

public abstract class ViewManager {
    public abstract String getName();
}
