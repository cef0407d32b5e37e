// Stand-in for React Native (an engine, not rebuilt), under the name the code uses: a native module that
// JavaScript reaches by its name. The instance starts it after building it and ends it when it is destroyed.
package app.core;

public interface BridgeModule {
    String getName();

    void initialize();

    void onCatalystInstanceDestroy();
}
