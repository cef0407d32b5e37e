/*
 * Package of React Native bridge modules, JS modules and view managers for a host. Each of its
 * three factory methods asks the optional ModuleProvider first. Native modules always end with the
 * built-in navigator, storage and log modules appended after any provider modules. JS modules and
 * view managers come only from the provider, with an empty immutable list when there is no
 * provider or it returns null or an empty list.
 */
package app.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quavivik.lamar.core.module.LogModule;
import com.quavivik.lamar.core.module.NavigatorModule;
import com.quavivik.lamar.core.module.storage.StorageModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LamarReactPackage implements AppPackage {

    /**
     * May be null; every factory method checks for that and falls back to built-ins or empty
     * lists.
     */
    private ModuleProvider provider;

    public LamarReactPackage(ModuleProvider provider) {
        this.provider = provider;
    }

    @Override
    public List<BridgeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Provider modules are added before the built-in ones, so they come first in the returned
        // list.
        List<BridgeModule> modules = new ArrayList<>();

        if (provider != null) {
            List<BridgeModule> more = provider.getNativeModules(reactContext);

            if (more != null && !more.isEmpty()) {
                modules.addAll(more);
            }
        }

        modules.add(new NavigatorModule(reactContext));
        modules.add(new StorageModule(reactContext));
        modules.add(new LogModule(reactContext));

        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJsModules() {
        if (provider != null) {
            List<Class<? extends JavaScriptModule>> modules = provider.getJsModules();

            if (modules != null && !modules.isEmpty()) {
                // The provider's list is returned itself, not a copy, so changes to it later show
                // through.
                return modules;
            }
        }

        // Collections.emptyList() is immutable; callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        if (provider != null) {
            List<ViewManager> managers = provider.getViewManagers(reactContext);

            if (managers != null && !managers.isEmpty()) {
                return managers;
            }
        }

        return Collections.emptyList();
    }

    /**
     * Host-supplied source of extra modules and view managers; the name is a free label with no
     * role in LamarReactPackage.
     */
    public static abstract class ModuleProvider {

        private String name;

        public abstract  List<BridgeModule> getNativeModules(ReactApplicationContext reactContext);
        public abstract List<ViewManager> getViewManagers(ReactApplicationContext reactContext);
        public abstract List<Class<? extends JavaScriptModule>> getJsModules();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
