/*
 * Static helpers for reflection-style argument handling. They compare argument array lengths, map
 * arguments to their runtime classes, turn null arrays into shared empty ones, and collect every
 * interface a class implements. The file also has a null-safe empty check for text and a null-safe
 * stack trace print.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

class ObjectUtils2 {
    // 比较两个参数数组的长度是否一致
    static boolean argumentsEqual(Object[] obj1, Object[] obj2) {
        // Null and empty count as the same. (null, {}) gives true, (null, {x}) gives false, and
        // ({a}, {b}) gives true, because only lengths are compared.
        if (((obj1 == null || obj1.length == 0) && (obj2 != null && obj2.length > 0))
                || ((obj2 == null || obj2.length == 0) && (obj1 != null && obj1.length > 0))) {
            return false;
        }

        if (obj1 != null && obj2 != null && obj1.length != obj2.length) {
            return false;
        }
        return true;
    }

    static final Object[] EMPTY_OBJECTS = new Object[0];
    static final Class<?>[] EMPTY_CLASSES = new Class[0];

    static Class<?>[] toClasses(Object... objs) {
        // Null maps to null and empty maps to the shared EMPTY_CLASSES. A null element stays null
        // because it has no class.
        if (objs == null) return null;

        if (objs.length == 0)
            return EMPTY_CLASSES;
        Class<?>[] classes = new Class[objs.length];
        for (int i = 0; i < objs.length; i++)
            classes[i] = (objs[i] == null ? null : objs[i].getClass());

        return classes;
    }

    static Class<?>[] nullToEmptyClasses(Class<?>[] obj) {
        // The shared constants have zero length, so handing them to many callers gives nothing to
        // modify.
        return obj == null || obj.length == 0 ? EMPTY_CLASSES : obj;
    }

    static Object[] nullToEmptyArray(Object[] obj) {
        return obj == null || obj.length == 0 ? EMPTY_OBJECTS : obj;
    }

    // 得到一个类上所有接口的类对象，包括继承的所有父类的接口
    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        }

        // LinkedHashSet keeps the order in which interfaces are found and drops repeats.
        LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<Class<?>>();
        collectInterfaces(cls, interfacesFound);
        return new ArrayList<Class<?>>(interfacesFound);
    }

    /**
     * 得到某个类对象的所有接口的类对象
     */
    private static void collectInterfaces(Class<?> clsStart, HashSet<Class<?>> interfacesFound) {
        while (clsStart != null) {
            Class<?> interfaces[] = clsStart.getInterfaces();

            for (Class<?> eachInterface : interfaces) {
                // When add returns false, that interface was already walked, so an interface
                // reached by two paths is expanded only once.
                if (interfacesFound.add(eachInterface)) {
                    collectInterfaces(eachInterface, interfacesFound);
                }
            }
            // After the interfaces are handled, the loop climbs to the superclass and ends once
            // there is none.
            clsStart = clsStart.getSuperclass();
        }
    }

    /**
     * 检测当前字符序列是否为空，如果为null或者长度为0，则返回true
     */
    public static boolean isEmpty(CharSequence sequence) {
        return null == sequence || sequence.length() == 0;
    }

    public static void logError(Throwable e) {
        if (null != e) e.printStackTrace();
    }
}
