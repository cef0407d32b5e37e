/*
 * A lookup table that turns each ImageBase.Scheme ordinal into a fixed case number from 1 to 6, so
 * a switch on that number stays correct if the enum's constants are reordered.
 */
package app.core;

import com.quavivik.ralnotor.emoticon.core.utils.imageloader.ImageBase;

// Maps ImageBase.Scheme ordinals to switch branch indices
public final class ImageSchemeSwitchMap {
    /**
     * The array is sized to the enum's length. Any constant not assigned below keeps 0, which
     * matches no listed case; for example, HTTP always maps to 4, whatever its ordinal.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$imageloader$ImageBase$Scheme = new int[ImageBase.Scheme.values().length];

    static {
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$imageloader$ImageBase$Scheme[ImageBase.Scheme.FILE.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$imageloader$ImageBase$Scheme[ImageBase.Scheme.ASSETS.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$imageloader$ImageBase$Scheme[ImageBase.Scheme.DRAWABLE.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$imageloader$ImageBase$Scheme[ImageBase.Scheme.HTTP.ordinal()] = 4;
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$imageloader$ImageBase$Scheme[ImageBase.Scheme.HTTPS.ordinal()] = 5;
        $SwitchMap$com$quavivik$ralnotor$emoticon$core$utils$imageloader$ImageBase$Scheme[ImageBase.Scheme.UNKNOWN.ordinal()] = 6;
    }
}
