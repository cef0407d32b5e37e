/*
 * Process-wide entry point that keeps LamarWrapper objects by name, along with the listeners and
 * providers that all React views share. Routing, view-model creation and config lookups each find
 * the wrapper by name and delegate to it. When no wrapper is registered under that name, they log
 * an error and either do nothing or return null. String parameters arrive as JSON object text, and
 * parseParams flattens them into a Bundle before delegation. The package provider and event
 * listener are read when instances and views are built, so set them before that.
 */
package app.core;

import static app.core.LamarConstants.LOG_TAG;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LamarManager {
    /**
     * Empty array used only as the monitor for creating INSTANCE the first time.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile LamarManager INSTANCE = null;

    private ErrorListener errorListener;
    private LamarEventListener eventListener;
    private ReactPackageProvider packageProvider;
    private InterceptorProvider interceptorProvider;
    /**
     * Plain HashMap keyed by wrapper name, so each name holds one wrapper at a time.
     */
    private Map<String, LamarWrapper> wrappers = new HashMap<>();

    private LamarManager() {

    }

    /**
     * Double-checked locking: the lock is taken only while INSTANCE is still null.
     */
    public static LamarManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new LamarManager();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    /**
     * Destroys and drops every cached React instance, calls clear2 on the string cache, and
     * forgets all wrappers without calling unregister on them.
     */
    public void reset() {
        ReactInstanceCache.getInstance().clearAll();
        StringCache.getInstance().clear2();
        wrappers.clear();
    }

    public LamarEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(LamarEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public ErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public ReactPackageProvider getPackageProvider() {
        return packageProvider;
    }

    public void setPackageProvider(ReactPackageProvider packageProvider) {
        this.packageProvider = packageProvider;
    }

    public InterceptorProvider getInterceptorProvider() {
        return interceptorProvider;
    }

    public void setInterceptorProvider(InterceptorProvider interceptorProvider) {
        this.interceptorProvider = interceptorProvider;
    }

    /**
     * A second registration under the same name replaces the map entry without unregistering the
     * earlier wrapper. register runs only after the put.
     */
    public void registerWrapper(Application application, String wrapperName, LamarWrapper wrapper) {
        wrappers.put(wrapperName, wrapper);
        wrapper.register(application);
    }

    /**
     * The wrapper stays in the map after unregister, so its name still resolves in later lookups.
     */
    public void clearWrapper(String wrapperName) {
        LamarWrapper wrapper = wrappers.get(wrapperName);
        if (wrapper != null) {
            wrapper.unregister();
        } else {
            Logger.error(LOG_TAG, "clearLamarWrapper() wrapper = null");
        }
    }

    /**
     * Example: params {"id":3,"big":5000000000,"ok":true} reach the wrapper as an int 3, a long
     * and a boolean.
     */
    public void route(Context context, String wrapperName, String controlName, String params) {
        dispatchRoute(context, wrapperName, controlName, parseParams(params));
    }

    public void dispatchRoute(Context context, String wrapperName, String controlName, Bundle bundle) {
        LamarWrapper wrapper = wrappers.get(wrapperName);
        if (wrapper != null) {
            wrapper.load(context, controlName, bundle);
        } else {
            Logger.error(LOG_TAG, "router() wrapper = null");
        }
    }

    public LamarViewModel createViewModel(final Context context, final LamarViewModel.ActivityHost host, String wrapperName, String controlName, final String params) {
        return createViewModelWithBundle(context, host, wrapperName, controlName, parseParams(params));
    }

    public LamarViewModel createViewModelWithBundle(final Context context, final LamarViewModel.ActivityHost host, String wrapperName, String controlName, final Bundle params) {
        LamarViewModel lamarViewModel = null;
        LamarWrapper wrapper = wrappers.get(wrapperName);
        if (wrapper != null) {
            lamarViewModel = wrapper.createView(context, host, controlName, params);
        } else {
            Logger.error(LOG_TAG, "createLamarViewModel() wrapper = null");
        }
        return lamarViewModel;
    }

    public ReactConfigure getConfigure2(String wrapperName, String controlName) {
        ReactConfigure reactConfigure = null;
        LamarWrapper wrapper = wrappers.get(wrapperName);
        if (wrapper != null) {
            reactConfigure = wrapper.loadConfig(controlName);
        } else {
            Logger.error(LOG_TAG, "getConfigure() wrapper = null");
        }
        return reactConfigure;
    }

    public void removeConfigure2(String wrapperName, String controlName) {
        LamarWrapper wrapper = wrappers.get(wrapperName);
        if (wrapper != null) {
            wrapper.removeConfig(controlName);
        } else {
            Logger.error(LOG_TAG, "removeConfigure() wrapper = null");
        }
    }

    /**
     * Only top-level values are read. Whole numbers become Integer when they fit in an int and
     * Long otherwise, and decimals become Double. Nested objects, arrays and JSON null are skipped
     * with a warning. Empty or null text gives an empty Bundle, and text that is not a JSON object
     * is logged and also yields an empty Bundle.
     */
    private static Bundle parseParams(String params) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (Long) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                    } else if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else {
                        Logger.warn(LamarConstants.LOG_TAG, "parserParams 未知类型，暂时只支持(int, long, boolean, String)类型");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.printError(e.getMessage());
            }
        }
        return bundle;
    }
}
