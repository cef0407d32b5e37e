/*
 * React Native helpers for identifying a ReactContext and emitting events to JavaScript.
 * getIdentifier returns the hex form of the context's hash code, or null for a null context, and
 * logs the result either way.
 */
package app.core;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

public class ReactUtils {

    public static String getIdentifier(ReactContext context) {
        String id = null;
        if (context != null) {
            // 用对象的hash值标识同一对象
            id = Integer.toHexString(context.hashCode());
        }

        LogUtils.log("Lamar_Log", "identifier = " + id);
        return id;
    }

    public static void emitEvent(ReactContext reactContext, String eventName, Object params) {
        // Emits only when the context is non-null, has an active catalyst instance and returns a
        // device event emitter module; otherwise the event is dropped and only a failure line is
        // logged.
        if (reactContext != null && reactContext.hasActiveCatalystInstance()
                && (reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)) != null) {
            reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, params);

            LogUtils.log("Lamar_Log", "emit: eventName = " + eventName + " success");
        }
        else {
            LogUtils.log("Lamar_Log", "emit: eventName = " + eventName + " failed");
        }
    }
}
