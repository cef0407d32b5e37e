/*
 * Dispatches JavaScript calls to a module's annotated methods through reflection. On first need it
 * scans the module class for WidgetJSMethod methods and keys each one by a signature built from
 * its annotation name. invoke rebuilds that signature for a void method taking String and
 * WidgetJSPromise, then calls the match with a fresh promise. The module name comes from its
 * WidgetModule annotation and is cached after the first successful read.
 */
package com.quavivik.widget.module;

import com.quavivik.widget.WidgetJSPromise;
import com.quavivik.widget.annotation.WidgetJSMethod;
import com.quavivik.widget.annotation.WidgetModule;
import com.quavivik.widget.method.WidgetMethodWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.core.Logger;

public class WidgetModuleWrapper {

    private BaseModule module;

    private volatile Map<String, Method> jsMethodMap = new ConcurrentHashMap<>();

    private String name;

    public WidgetModuleWrapper(BaseModule module) {
        this.module = module;
    }

    public String getName() {
        // The name is cached only once it is read. Without the annotation, every call throws,
        // because the name stays null.
        if (name == null) {

            WidgetModule annotation = module.getClass().getAnnotation(WidgetModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException("BaseModule: " + module.getClass().getSimpleName() + " must user the annotation named WidgetModule.");
            }

            name = annotation.name();
        }

        return name;
    }

    public void initialize() {
        // initialize just warms the map early; invoke scans on demand anyway.
        if (jsMethodMap == null || jsMethodMap.size() == 0) {
            findMethods();
        }
    }

    public void invoke(String methodName, String data, String callbackId, String event) throws InvocationTargetException, IllegalAccessException {

        if (jsMethodMap == null || jsMethodMap.size() == 0) {
            findMethods();
        }

        // Only a method whose signature, as computed by WidgetMethodWrapper, equals this
        // void(String, WidgetJSPromise) form is found.
        String signature = WidgetMethodWrapper.buildSignature(methodName, void.class, new Class[]{String.class, WidgetJSPromise.class});
        Logger.d("Widget_Log", "invoke method's : signature = " + signature);

        Method method = jsMethodMap.get(signature);
        // An unknown method name does not throw; the event is answered with an empty payload
        // instead.
        if (method == null) {
            Logger.w("Widget_Log", "BaseModule: " + getName() + " signature(" + signature + ") do not have the method named " + methodName);
            module.callJS(event, "");
            return;
        }

        // This lets private annotated handlers be called as well.
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }

        WidgetJSPromise promise = new WidgetJSPromise(module, callbackId, event);
        // Anything the handler throws reaches the caller wrapped in InvocationTargetException.
        method.invoke(module, data, promise);
    }

    /**
     * your module must obey this convention, when you want to provide a method to js:
     * "void methodName(String data, WidgetJSPromise promise)" annotated with WidgetJSMethod
     */
    private synchronized void findMethods() {
        // The size is rechecked under the lock, so concurrent first calls scan only once.
        if (jsMethodMap != null && jsMethodMap.size() > 0) {
            return;
        }
        // The map is filled locally and published at the end, so readers never see it half built.
        // If the scan throws, jsMethodMap stays empty and the next call scans again.
        Map<String, Method> found = new ConcurrentHashMap<>();
        // Only methods declared on the module's own class are seen, not ones it inherits.
        Method[] methods = module.getClass().getDeclaredMethods();

        Logger.d("Widget_Log", "BaseModule named " + name + " has such method:");

        for (Method method : methods) {
            WidgetJSMethod annotation = method.getAnnotation(WidgetJSMethod.class);
            if (annotation == null) {
                continue;
            }

            String methodName = annotation.name();
            WidgetMethodWrapper wrapper = new WidgetMethodWrapper(methodName, method);
            String signature = wrapper.getSignature();

            Logger.d("Widget_Log", "methodName = " + methodName + ", signature = " + signature);

            // Two methods whose names and parameters give the same signature, such as a repeated
            // annotation name, stop registration with an exception.
            if (found.containsKey(signature)) {
                throw new IllegalArgumentException("BaseModule: " + getName() + " signature(" + signature + ") method name already registered: " + methodName);
            }

            found.put(signature, method);
        }
        jsMethodMap = found;
    }

}
