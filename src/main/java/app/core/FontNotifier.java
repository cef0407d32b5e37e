/*
 * Lazily created shared registry of FontChangeListener observers; notifyFontChanged passes the
 * font info, and the file name as the alias, to every listener in registration order.
 */
package app.core;

import com.quavivik.ocs.player.djinni.FontInfo;

public class FontNotifier extends ObserverList<FontChangeListener> {
    private static FontNotifier instance;

    public static FontNotifier getInstance() {
        if (instance == null) {
            instance = new FontNotifier();
        }
        return instance;
    }

    public void notifyFontChanged(FontInfo fontInfo, String fileName) {
        for (FontChangeListener listener : observers) {
            listener.onFontChanged(fontInfo, fileName);
        }
    }
}
