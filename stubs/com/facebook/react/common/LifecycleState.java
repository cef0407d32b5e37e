// Stand-in for React Native (an engine, not rebuilt): where an instance's host activity is in its life.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED,
}
