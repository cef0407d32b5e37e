/*
 * Base for hosting one named React bundle in an Android app. register builds a default
 * configuration, asks the subclass's BundleRegistrar to register the bundle, then runs configure
 * and onRegistered. On registration success it stores the returned id and primes
 * ReactInstanceCache with it. load and createView build per-module configurations; load stores
 * each under a fresh session key and opens LamarActivity with that key, so the activity can later
 * fetch it through loadConfig and drop it through removeConfig. createInstanceManager takes a
 * cached instance manager or builds one using the registration id from the last successful
 * registration.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quavivik.lamar.core.LamarActivity;
import com.quavivik.lamar.core.LamarView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public abstract class LamarWrapper {

    private String bundleName;
    /**
     * Stays null until a registration callback reports success; createInstanceManager passes it as
     * is.
     */
    private String registrationId;

    /**
     * Optional per-module loaders that run before an activity is opened for that module; set only
     * through addLoader and removeLoader.
     */
    private Map<String, BundleLoader> loaders = new HashMap<>();

    /**
     * Session key to configuration, filled by load and read or removed by the activity side
     * through loadConfig and removeConfig.
     */
    private Map<String, ReactConfigure> configs = new ConcurrentHashMap<>();
    private Random random = new Random();

    public LamarWrapper(String name) {
        this.bundleName = name;
    }

    public abstract boolean isDebugMode();

    public abstract void configure(Application application);

    public void onRegistered() {
    }

    public abstract BundleRegistrar getBundleRegistrar();

    public abstract LamarReactPackage.ModuleProvider getModuleProvider();

    public void register(Application application) {
        // Built with no module name or params and debug off, so only the bundle-level fields
        // matter for registration.
        ReactConfigure configure = buildConfig(bundleName, null, null, false, getModuleProvider());

        // Registration may complete asynchronously, so configure and onRegistered can run before
        // registrationId is set.
        registerBundle(application, configure);

        configure(application);

        onRegistered();

        LogUtils.log("Lamar_Log", "LamarWrapper has registered bundle = " + bundleName);
    }

    /**
     * Clears the cached instances for this bundle plus every loader and every pending session
     * configuration, so existing session keys no longer resolve.
     */
    public void unregister() {
        ReactInstanceCache.getInstance().clearCache(bundleName);

        loaders.clear();
        configs.clear();
    }

    /**
     * Builds the configuration and view synchronously; nothing is stored under a session key on
     * this path.
     */
    public LamarViewModel createView(Context context, LamarViewModel.ActivityHost host, String moduleName, Bundle params) {
        ReactConfigure configure = buildConfig(bundleName, moduleName, params, isDebugMode(), getModuleProvider());
        LamarView view = new LamarView(context);

        LamarViewHolder viewHolder = new LamarViewHolder();
        viewHolder.setView(view);

        return new LamarViewModel(viewHolder, host, configure, this);
    }

    public void load(final Context context, final String name, final Bundle params) {
        BundleLoader loader = loaders.get(name);

        if (loader != null) {
            // With a loader registered for the name, opening the activity is left to the loader's
            // callback.
            loader.load(context, name, params, new BundleLoadCallback() {
                @Override
                public void onLoaded(boolean bLoaded, Bundle bundle) {
                    // The activity opens only when the loader reports false, and it then uses the
                    // Bundle passed to the callback as params, not the original ones.
                    if (!bLoaded) {
                        ReactConfigure configure = buildConfig(bundleName, name, bundle, isDebugMode(),
                                getModuleProvider());
                        String id = createSessionKey(configure);
                        saveConfig(id, configure);

                        LamarActivity.start(context, bundleName, id);
                    }
                }
            });
        }
        else {
            // Without a loader, the activity is opened at once with the caller's params.
            ReactConfigure configure = buildConfig(bundleName, name, params, isDebugMode(),
                    getModuleProvider());
            String id = createSessionKey(configure);
            saveConfig(id, configure);

            LamarActivity.start(context, bundleName, id);
        }
    }

    protected void addLoader(String moduleName, BundleLoader loader) {
        loaders.put(moduleName, loader);
    }

    protected void removeLoader(String moduleName) {
        loaders.remove(moduleName);
    }

    /**
     * Every configuration uses getBundleRegistrar() as its loader and the given provider as its
     * hooks.
     */
    private ReactConfigure buildConfig(String bundleName, String moduleName, Bundle params, boolean bDebug,
                                       LamarReactPackage.ModuleProvider provider) {

        ReactConfigure.Builder builder = new ReactConfigure.Builder();
        builder.setBundleName(bundleName)
                .setModuleName(moduleName)
                .setLoader(getBundleRegistrar())
                .setParams(params)
                .setDebug(bDebug)
                .setHooks(provider);

        return builder.build();
    }

    private void saveConfig(String id, ReactConfigure configure) {
        getConfigs().put(id, configure);
    }

    ReactConfigure loadConfig(String id) {
        return getConfigs().get(id);
    }

    void removeConfig(String id) {
        getConfigs().remove(id);
    }

    private void registerBundle(final Application application, final ReactConfigure configure) {
        // Bundles using the default bundle skip registration entirely, and no registrationId is
        // obtained.
        if (configure.useDefaultBundle) {
            return;
        }

        BundleRegistrar loader = configure.loader;
        if (loader == null) {
            // Any other bundle needs a registrar; a null one throws IllegalArgumentException,
            // which propagates out of register or createInstanceManager.
            throw new IllegalArgumentException("you must set LamarLoader to LamarConfigure!");
        }

        loader.register(application, configure.bundleName, new BundleRegistrar.RegisterCallback() {
            @Override
            public void onSuccess(String id) {
                registrationId = id;
                // ReactInstanceCache is configured only on success; a failure is just logged and
                // registrationId keeps its previous value.
                ReactInstanceCache.getInstance().configure(application, configure, id);
                LogUtils.log("Lamar_Log", "registerLamar success");
            }

            @Override
            public void onFailure() {
                LogUtils.log("Lamar_Log", "registerLamar failed");
            }
        });
    }

    /**
     * Recreates the map if it has become null, so the config helpers never see a null map.
     */
    private Map<String, ReactConfigure> getConfigs() {
        if (configs == null) {
            configs = new ConcurrentHashMap<>();
        }

        return configs;
    }

    // 根据名称、时间和随机数生成会话Key
    private String createSessionKey(ReactConfigure configure) {
        long t = System.currentTimeMillis();
        // Builds keys as bundleName_moduleName_millis_randomLong; the time plus a random long
        // keeps keys distinct when the same module is opened twice in one millisecond.
        return String.format("%s_%s_%s_%s", configure.bundleName, configure.moduleName, String.valueOf(t), random.nextLong());
    }

    AppInstanceManager createInstanceManager(Application application, final ReactConfigure configure) {
        // For default-bundle configurations the cache result is returned even if it is null, since
        // no creation is attempted.
        AppInstanceManager reactInstanceManager =  ReactInstanceCache.getInstance().obtain(application, configure);

        if (!configure.useDefaultBundle) {
            if (reactInstanceManager == null) {
                // A cache miss builds a new manager with the current registrationId, which may
                // still be null.
                reactInstanceManager = ReactInstanceCache.getInstance().createInstance(application, configure, registrationId);
                LogUtils.log("Lamar_Log", "缓存获取失败， 重新创建 ReactInstanceManager configure.bundleName = "
                        + configure.bundleName + "， reactInstanceManager = " + reactInstanceManager);
            }

            // Registration is requested again on every call for a non-default bundle, after the
            // manager is obtained.
            registerBundle(application, configure);
        }

        return reactInstanceManager;
    }
}
