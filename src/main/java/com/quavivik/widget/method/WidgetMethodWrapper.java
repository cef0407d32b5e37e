package com.quavivik.widget.method;

import java.lang.reflect.Method;

/**
 * A module method under the name the widget page calls it by, with its signature
 * "returnType name(ParamType,...)" that the module's lookup keys on.
 */
public class WidgetMethodWrapper {
    private final String mSignature;

    public WidgetMethodWrapper(String name, Method method) {
        mSignature = buildSignature(name, method.getReturnType(), method.getParameterTypes());
    }

    public String getSignature() {
        return mSignature;
    }

    public static String buildSignature(String name, Class<?> returnType, Class<?>[] parameterTypes) {
        StringBuilder signature = new StringBuilder(returnType.getSimpleName()).append(' ').append(name).append('(');
        for (int i = 0; i < parameterTypes.length; i++) {
            signature.append(i == 0 ? "" : ",").append(parameterTypes[i].getSimpleName());
        }
        return signature.append(')').toString();
    }
}
