/*
 * Holds one lazily built AppInstanceManager per application host. getInstanceManager builds it on
 * first call through createInstanceManager, which reads the overridable getters for module name,
 * developer support, red box handler, debug settings, packages and bundle source; destroyInstance
 * tears it down so the next getInstanceManager call builds a fresh one. Subclasses must supply the
 * package list and the developer support flag.
 */
package app.core;

import android.support.annotation.Nullable;

import android.app.Application;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.RedBoxHandler;

import java.util.List;

public abstract class AppBundleHost {

    private final Application application;
    @Nullable
    private AppInstanceManager instanceManager;

    protected AppBundleHost(Application application) {
        this.application = application;
    }

    /**
     * Get the {@link AppInstanceManager} associated with this app host.
     */
    public AppInstanceManager getInstanceManager() {
        // Lazy creation: hasInstanceManager stays false until this first call.
        if (instanceManager == null) {
            instanceManager = createInstanceManager();
        }
        return instanceManager;
    }

    public boolean hasInstanceManager() {
        return instanceManager != null;
    }

    public void destroyInstance() {
        if (instanceManager != null) {
            instanceManager.destroy();
            // Cleared after destroy so a later getInstanceManager rebuilds instead of returning
            // the destroyed manager.
            instanceManager = null;
        }
    }

    protected AppInstanceManager createInstanceManager() {
        AppInstanceBuilder appInstanceBuilder =
                AppInstanceManager.builder()
                        .setApplication(application)
                        .setMainModuleName(getJsMainModuleName())
                        .setUseDeveloperSupport(getUseDeveloperSupport())
                        .setRedBoxHandler(getRedBoxHandler())
                        .setDebugSettings(getDebugSettings())
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

        for (AppPackage appPackage : getPackages()) {
            appInstanceBuilder.addPackage(appPackage);
        }

        // A non-null bundle file path wins; only when it is null is the asset name used, and that
        // name must then be non-null. With the defaults here the file is null, so the asset name
        // "index.android.bundle" is used.
        String jsBundleFile = getJsBundleFile();
        if (jsBundleFile != null) {
            appInstanceBuilder.setJsBundleFile(jsBundleFile);
        } else {
            appInstanceBuilder.setBundleAssetName(Preconditions.requireNonNull(getBundleAssetName()));
        }

        return appInstanceBuilder.build();
    }

    @Nullable
    protected RedBoxHandler getRedBoxHandler() {
        return null;
    }

    protected final Application getApplication() {
        return application;
    }

    protected DebugSettings getDebugSettings() {
        return new DebugSettings();
    }

    protected String getJsMainModuleName() {
        return "index.android";
    }

    @Nullable
    protected String getJsBundleFile() {
        return null;
    }

    @Nullable
    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected abstract List<AppPackage> getPackages();

    public abstract boolean getUseDeveloperSupport();
}
