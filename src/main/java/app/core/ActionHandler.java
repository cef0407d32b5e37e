package app.core;

import android.content.Context;

/**
 * Registered through MediaEventListener.registerAction. Its signature mirrors performAction,
 * including the boolean result.
 */
public interface ActionHandler {
    boolean handle(Context ctx, int action, String param);
}
