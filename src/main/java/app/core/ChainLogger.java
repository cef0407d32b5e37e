/*
 * Prefixes log messages with the class, method and line of the first stack frame outside this
 * logger. It writes them at error level, and only for the video module.
 */
package app.core;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ChainLogger {

    static final String TAG = "c.h.c.ChainLog";
    static final String MODULE_VIDEO = "video";

    private static String CLASS_NAME = ChainLogger.class.getName();

    private static ArrayList<String> methodNames = new ArrayList<>();
    static {
        Method[] methods = ChainLogger.class.getDeclaredMethods();
        for (int i = 0, len = methods.length; i < len; i++) {
            methodNames.add(methods[i].getName());
        }
    }

    public static void logVideo(String module, String msg) {
        if (MODULE_VIDEO.equals(module)) {
            Log.e(TAG, buildCallerMessage(msg));
        }
    }

    public static String buildCallerMessage(String msg) {
        try {
            Throwable ex = new Throwable();
            StackTraceElement[] stackElements = ex.getStackTrace();

            if (stackElements != null) {
                for (int i = 0, len = stackElements.length; i < len; i++) {
                    StackTraceElement s = stackElements[i];
                    if (CLASS_NAME.equals(s.getClassName())) {
                        continue;
                    }
                    if (methodNames.contains(s.getMethodName())) {
                        continue;
                    }
                    int lastdot = s.getClassName().lastIndexOf(".") + 1;
                    return s.getClassName().substring(lastdot) +
                            "->" + s.getMethodName() + "():" +
                            s.getLineNumber() + "->" + msg;
                }
            }
        } catch (Exception e) {
        }
        // Falls back to the bare message when no frame qualifies or the stack lookup throws.
        return msg;
    }
}
