/*
 * Base class for a scheme module that maps op names to handlers and dispatches a link to the
 * handler for its op. Subclasses supply the entries, and the constructor loads them into a
 * concurrent map once.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SchemeModule2 {
    private static final String TAG = SchemeModule2.class.getSimpleName();
    private Map<String, SchemeHandler> handlers = new ConcurrentHashMap<>();

    public SchemeModule2() {
        // getHandlerEntries runs here, before any subclass field initializer or constructor body,
        // so it must not depend on subclass instance state.
        registerHandlers();
    }

    /**
     * Exists op processing
     */
    public boolean hasHandler(String op) {
        return handlers.containsKey(op);
    }

    /**
     * Gets the method for op processing
     */
    public SchemeHandler getHandler(String op) {
        return handlers.get(op);
    }

    /**
     * Define scheme handling rules for the module
     */
    public abstract List<SchemeHandlerEntry> getHandlerEntries();

    /**
     * Registration method
     */
    private void registerHandlers() {
        List<SchemeHandlerEntry> entries = getHandlerEntries();
        if (entries == null || entries.size() == 0) {
            return;
        }
        for (SchemeHandlerEntry entry : entries) {
            // ConcurrentHashMap rejects null keys and values, so an entry with a null name or
            // handler throws NullPointerException here.
            handlers.put(entry.getName(), entry.getHandler());
        }
    }

    /**
     * Scheme handling based on op parameters
     */
    public boolean handle(Context context, Uri scheme, boolean hasStartedApp) {
        // The op is the path with every slash removed, so /chat/open becomes chatopen; a link with
        // no path throws a NullPointerException here.
        String op = scheme.getPath().replace("/", "");
        if (!hasHandler(op)) {
            Logger.warn(TAG, "不支持处理 " + op);
            return false;
        }
        SchemeHandler handler = getHandler(op);
        if (handler != null) {
            return handler.handle(context, scheme, hasStartedApp);
        }
        return false;
    }
}
