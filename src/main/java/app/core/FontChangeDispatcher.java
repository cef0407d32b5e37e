package app.core;

import com.quavivik.ocs.player.djinni.FontInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the lesson views that take fonts when a font has come or the fonts have changed.
 */
public class FontChangeDispatcher {
    private static final FontChangeDispatcher INSTANCE = new FontChangeDispatcher();

    private final List<FontChangeListener> listeners = new ArrayList<FontChangeListener>();

    public static FontChangeDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(FontChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(FontChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized void unregisterAll() {
        listeners.clear();
    }

    public void notifyFontChanged(FontInfo fontInfo, String nameAlias) {
        List<FontChangeListener> current;
        synchronized (this) {
            current = new ArrayList<FontChangeListener>(listeners);
        }
        for (FontChangeListener listener : current) {
            listener.onFontChanged(fontInfo, nameAlias);
        }
    }
}
