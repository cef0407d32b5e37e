/*
 * Writes debug text to the Android log under the fixed tag "menu_debug", next to a static DEBUG
 * flag.
 */
package app.core;

import android.util.Log;

/**
 * 输出开关类
 */

public class DebugLog {
    public static final boolean DEBUG = true;

    public static void logMessage(Object cls){
        // A null argument is logged as the text " null" instead of causing an exception, and every
        // message gets a "======" prefix and a trailing newline.
        String result = (cls != null)?cls.toString():" null";
        result = "======" +result + "\n";
        Log.d("menu_debug",result);
    }
}
