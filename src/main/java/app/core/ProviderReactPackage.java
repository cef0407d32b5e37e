package app.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands every instance the modules, JS modules and view managers of the packages that the
 * ReactPackageProvider supplies. With no provider, or none from it, the lists are empty.
 */
public class ProviderReactPackage implements AppPackage {

    private final ReactPackageProvider provider;

    public ProviderReactPackage(ReactPackageProvider provider) {
        this.provider = provider;
    }

    private List<AppPackage> packages() {
        List<AppPackage> packages = provider == null ? null : provider.getReactPackages();
        return packages == null ? new ArrayList<AppPackage>() : packages;
    }

    @Override
    public List<BridgeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<BridgeModule> modules = new ArrayList<>();
        for (AppPackage appPackage : packages()) {
            modules.addAll(appPackage.createNativeModules(reactContext));
        }
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJsModules() {
        List<Class<? extends JavaScriptModule>> modules = new ArrayList<>();
        for (AppPackage appPackage : packages()) {
            modules.addAll(appPackage.createJsModules());
        }
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        for (AppPackage appPackage : packages()) {
            managers.addAll(appPackage.createViewManagers(reactContext));
        }
        return managers;
    }
}
