package app.core;

import android.content.Context;

/**
 * Registered through MediaEventListener.addListener. Its signature mirrors dispatch,
 * including the boolean result.
 */
public interface ActionHandler {
    boolean handle(Context ctx, int action, String param);
}
