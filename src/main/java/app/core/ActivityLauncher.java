/*
 * Contract for starting a given Activity class, passing an int, two strings and a flag.
 */
package app.core;

import android.content.Context;

public interface ActivityLauncher {
    void launchActivity(Context context, Class<?> targetClass, int value, String first, String second, boolean flag);
}
