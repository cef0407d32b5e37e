// Stand-in for React Native (an engine, not rebuilt): the context of one running instance. There is no
// JavaScript engine: a JavaScript module's calls are logged and go no further.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ReactContext extends ContextWrapper {
    private boolean active;
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** True from the instance's start until it is destroyed. */
    public boolean hasActiveCatalystInstance() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> moduleInterface) {
        return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                    : moduleInterface.getName();
                        }
                        Log.d("ReactNative", moduleInterface.getSimpleName() + "." + method.getName() + " "
                                + (args == null ? "[]" : Arrays.toString(args)));
                        return null;
                    }
                });
    }
}
