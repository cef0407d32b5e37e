// Stand-in for React Native (an engine, not rebuilt), under the name the code uses: one instance. It has no
// JavaScript engine and runs no bundle; starting it builds its context and the native modules of its
// packages, as the engine does, and it follows its host activity's life. The back key, with no JavaScript
// to take it, goes to the host's own handling.
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class AppInstanceManager {
    private final Application application;
    private final List<AppPackage> packages;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final String jsBundle;
    private LifecycleState lifecycleState;
    private ReactApplicationContext currentContext;
    private final List<BridgeModule> modules = new ArrayList<>();
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    AppInstanceManager(AppInstanceBuilder builder) {
        application = builder.application;
        packages = new ArrayList<>(builder.packages);
        exceptionHandler = builder.exceptionHandler;
        jsBundle = builder.jsBundleFile != null ? builder.jsBundleFile : builder.bundleAssetName;
        lifecycleState = builder.initialLifecycleState == null ? LifecycleState.BEFORE_CREATE : builder.initialLifecycleState;
    }

    public static AppInstanceBuilder builder() {
        return new AppInstanceBuilder();
    }

    public String getJsBundle() {
        return jsBundle;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    /** Builds the context and its native modules once; later calls keep the running context. */
    public void createReactContextInBackground() {
        if (currentContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        try {
            for (AppPackage appPackage : packages) {
                List<BridgeModule> created = appPackage.createNativeModules(context);
                if (created != null) {
                    modules.addAll(created);
                }
                appPackage.createJsModules();
                appPackage.createViewManagers(context);
            }
            for (BridgeModule module : modules) {
                module.initialize();
            }
        } catch (RuntimeException e) {
            if (exceptionHandler == null) {
                throw e;
            }
            exceptionHandler.handleException(e);
        }
        context.setCurrentActivity(currentActivity);
        context.setActive(true);
        currentContext = context;
    }

    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public List<BridgeModule> getNativeModules() {
        return modules;
    }

    public DevSupportManager getDevSupportManager() {
        return new DevSupportManager() {
            @Override
            public void handleReloadJS() {
                tearDown();
                createReactContextInBackground();
            }
        };
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backBtnHandler = handler;
        lifecycleState = LifecycleState.RESUMED;
        if (currentContext != null) {
            currentContext.setCurrentActivity(activity);
        }
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            backBtnHandler = null;
            lifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    public void onHostDestroy() {
        currentActivity = null;
        backBtnHandler = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
        if (currentContext != null) {
            currentContext.setCurrentActivity(null);
        }
    }

    public void destroy() {
        onHostDestroy();
        tearDown();
    }

    /** No native module here listens for activity results. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** No native module here listens for new intents. */
    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    private void tearDown() {
        for (BridgeModule module : modules) {
            module.onCatalystInstanceDestroy();
        }
        modules.clear();
        if (currentContext != null) {
            currentContext.setActive(false);
            currentContext = null;
        }
    }
}
