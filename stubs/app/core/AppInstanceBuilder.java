// Stand-in for React Native (an engine, not rebuilt), under the name the code uses: builds an
// AppInstanceManager from an application, its packages and where its bundle is.
package app.core;

import android.app.Application;

import com.facebook.react.bridge.JSCConfig;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class AppInstanceBuilder {
    Application application;
    boolean useDeveloperSupport;
    JSCConfig jscConfig;
    LifecycleState initialLifecycleState;
    NativeModuleCallExceptionHandler exceptionHandler;
    String bundleAssetName;
    String jsBundleFile;
    final List<AppPackage> packages = new ArrayList<>();

    AppInstanceBuilder() {
    }

    public AppInstanceBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public AppInstanceBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public AppInstanceBuilder setJSCConfig(JSCConfig jscConfig) {
        this.jscConfig = jscConfig;
        return this;
    }

    public AppInstanceBuilder setInitialLifecycleState(LifecycleState state) {
        this.initialLifecycleState = state;
        return this;
    }

    public AppInstanceBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        this.exceptionHandler = handler;
        return this;
    }

    /** The bundle in the app's assets; a bundle file set later takes its place. */
    public AppInstanceBuilder setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
        this.jsBundleFile = null;
        return this;
    }

    public AppInstanceBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        this.bundleAssetName = null;
        return this;
    }

    public AppInstanceBuilder addPackage(AppPackage appPackage) {
        packages.add(appPackage);
        return this;
    }

    public AppInstanceManager build() {
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        if (bundleAssetName == null && jsBundleFile == null && !useDeveloperSupport) {
            throw new IllegalStateException("JS Bundle File or Asset URL has to be provided when dev support is disabled");
        }
        return new AppInstanceManager(this);
    }
}
