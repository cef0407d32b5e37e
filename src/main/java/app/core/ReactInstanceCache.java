/*
 * Builds AppInstanceManager objects with the shared error handler and packages, and keeps prebuilt
 * ones per bundle name so a view can skip startup work. configure builds, starts and enqueues an
 * instance. obtain later dequeues one in FIFO order, or builds a fresh one when the config asks
 * for the default bundle. clearCache and clearAll destroy queued instances; once an instance has
 * been handed out, it is no longer tracked here.
 */
package app.core;

import static app.core.LamarConstants.DEFAULT_BUNDLE_NAME;
import static app.core.LamarConstants.LOG_TAG;

import android.app.Application;

import com.facebook.react.bridge.JSCConfig;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide cache of prebuilt AppInstanceManager instances, queued per bundle name. Taking an instance from the
 * cache removes it from its queue.
 */
public class ReactInstanceCache {

	private static byte[] LOCK = new byte[0];
	private static volatile ReactInstanceCache INSTANCE = null;

	/**
	 * Maps each bundle name to a FIFO queue of ready instances.
	 */
	private Map<String, ConcurrentLinkedQueue<AppInstanceManager>> cache = new HashMap<String, ConcurrentLinkedQueue<AppInstanceManager>>();

	private ReactInstanceCache() {

	}

	public static ReactInstanceCache getInstance() {
		if (INSTANCE == null) {
			synchronized (LOCK) {
				if (INSTANCE == null) {
					INSTANCE = new ReactInstanceCache();
				}
				return INSTANCE;
			}
		}
		return INSTANCE;
	}

	/**
	 * Builds one instance, starts it, and queues it under bundleName for a later obtain. The
	 * build time is logged in milliseconds.
	 */
	public void configure(Application application, final ReactConfigure configureClazz, String controlName) {
		long start = System.currentTimeMillis();
		Logger.info(LOG_TAG, "开始创建 ReactInstanceManager configure.bundleName = " + configureClazz.bundleName);
		AppInstanceManager reactInstanceManager = createInstance(application, configureClazz, controlName);
		reactInstanceManager.createReactContextInBackground();
		// The timing covers building the instance and the call to createReactContextInBackground,
		// but not any work that continues after that call returns.
		long end = System.currentTimeMillis();
		Logger.info(LOG_TAG, "结束创建 ReactInstanceManager configure.bundleName = " + configureClazz.bundleName);
		Logger.info(LOG_TAG, "创建 ReactInstanceManager 用时 = " + (end - start));
		// The queue key is bundleName, not the controlName file, so obtain matches on bundle name
		// only.
		cacheInstance(configureClazz.bundleName, reactInstanceManager);
	}

	/**
	 * Destroys every queued instance and empties the queue but keeps the key. An unknown name
	 * does nothing.
	 */
	public void clearCache(String name) {
		ConcurrentLinkedQueue<AppInstanceManager> cachedInstances = getCacheMap().get(name);
		if (cachedInstances != null) {
			for (AppInstanceManager reactInstanceManager : cachedInstances) {
				if (reactInstanceManager != null) {
					reactInstanceManager.destroy();
				}
			}
			cachedInstances.clear();
		}
	}

	public AppInstanceManager obtain(Application application, final ReactConfigure configureClazz) {
		AppInstanceManager reactInstanceManager;
		// Default-bundle configs always get a new, unqueued instance whose context is not started
		// here; all other configs take the oldest queued instance.
		if (configureClazz.useDefaultBundle) {
			reactInstanceManager = createInstance(application, configureClazz, null);
		} else {
			// Example: two configure calls for home leave two instances queued. Two obtains return
			// them oldest first, and a third returns null.
			reactInstanceManager = takeCached(configureClazz.bundleName);
			Logger.info(LOG_TAG, "从缓存中 ReactInstanceManager configure.bundleName = " + configureClazz.bundleName + "， reactInstanceManager = " + reactInstanceManager);
		}
		return reactInstanceManager;
	}

	public void clearAll() {
		// clearCache only empties each queue and never changes the key set, so iterating it here
		// is unaffected; the keys are removed afterwards.
		for (String key : getCacheMap().keySet()) {
			clearCache(key);
		}
		getCacheMap().clear();
	}

	private void cacheInstance(String name, AppInstanceManager reactInstanceManager) {
		ConcurrentLinkedQueue<AppInstanceManager> queue = getCacheMap().get(name);
		// The first instance for a name creates its queue; putting an existing queue back under
		// the same key leaves the map unchanged.
		if (queue == null) {
			queue = new ConcurrentLinkedQueue<AppInstanceManager>();
		}
		queue.add(reactInstanceManager);
		getCacheMap().put(name, queue);
		Logger.info(LOG_TAG, name + "-----> 新增ReactInstanceManager");
		Logger.info(LOG_TAG, name + "-----> size = " + queue.size());
	}

	/**
	 * controlName is the JS bundle file. It is ignored for default-bundle configs, which load the
	 * DEFAULT_BUNDLE_NAME asset with developer support on.
	 */
	public AppInstanceManager createInstance(Application application, final ReactConfigure configureClazz, String controlName) {
		AppInstanceBuilder builder = AppInstanceManager.builder();
		builder.setApplication(application).setUseDeveloperSupport(configureClazz.useDefaultBundle).setJSCConfig(JSCConfig.EMPTY).setInitialLifecycleState(LifecycleState.BEFORE_RESUME).setNativeModuleCallExceptionHandler(new NativeModuleCallExceptionHandler() {
			@Override
			public void handleException(Exception exception) {
				// The listener is looked up when an exception arrives, so a listener set after the
				// instance is built still receives it.
				if (LamarManager.getInstance().getErrorListener() != null) {
					LamarManager.getInstance().getErrorListener().onError(exception);
				} else {
					exception.printStackTrace();
				}
			}
		});

		if (configureClazz.useDefaultBundle) {
			builder.setBundleAssetName(DEFAULT_BUNDLE_NAME);
		} else {
			builder.setJSBundleFile(controlName);
		}
		if (configureClazz.hooks != null) {
			// Writes the bundle name into the shared hooks object before wrapping it in a
			// LamarReactPackage.
			configureClazz.hooks.setName(configureClazz.bundleName);
			builder.addPackage(new LamarReactPackage(configureClazz.hooks));
		}
		// Added to every instance built here, using whatever provider LamarManager holds at build
		// time.
		builder.addPackage(new ProviderReactPackage(LamarManager.getInstance().getPackageProvider()));
		return builder.build();
	}

	private AppInstanceManager takeCached(String name) {
		ConcurrentLinkedQueue<AppInstanceManager> cachedInstances = getCacheMap().get(name);
		AppInstanceManager reactInstanceManager = null;
		if (cachedInstances != null) {
			// The size check guards remove(), which throws NoSuchElementException on an empty
			// queue.
			if (cachedInstances.size() > 0) {
				reactInstanceManager = cachedInstances.remove();
				Logger.info(LOG_TAG, name + "-----> 移除ReactInstanceManager");
				Logger.info(LOG_TAG, name + "-----> size = " + cachedInstances.size());
			}
		}
		Logger.info(LOG_TAG, "getReactInstanceManager: reactInstanceManager = " + reactInstanceManager);
		return reactInstanceManager;
	}

	private Map<String, ConcurrentLinkedQueue<AppInstanceManager>> getCacheMap() {
		if (cache == null) {
			cache = new ConcurrentHashMap<String, ConcurrentLinkedQueue<AppInstanceManager>>();
		}
		return cache;
	}
}
