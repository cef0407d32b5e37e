// Stand-in for React Native (an engine, not rebuilt), under the name the code uses: a package of native
// modules, JavaScript modules and view managers that an instance takes in when it starts.
package app.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface AppPackage {
    List<BridgeModule> createNativeModules(ReactApplicationContext reactContext);

    List<Class<? extends JavaScriptModule>> createJsModules();

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
