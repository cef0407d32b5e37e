/*
 * Receives font changes, with their alias, broadcast by FontNotifier.
 */
package app.core;

import com.quavivik.ocs.player.djinni.FontInfo;

public interface FontChangeListener {
    void onFontChanged(FontInfo fontInfo, String nameAlias);
}
