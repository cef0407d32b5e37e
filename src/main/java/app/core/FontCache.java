package app.core;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The fonts that lesson texts name: a downloaded font is registered under its name with its file, and its family is made
 * from that file when a text first names it; other names get the system's font of that name.
 */
public class FontCache implements FontRegistry {
    private final Map<String, String> paths = new HashMap<String, String>();
    private final Map<String, FontFamily> families = new HashMap<String, FontFamily>();

    @Override
    public synchronized void registerFont(String fontFamily, String fontUri) {
        paths.put(fontFamily, fontUri);
        families.remove(fontFamily);
    }

    @Override
    public synchronized void reset() {
        paths.clear();
        families.clear();
    }

    @Override
    public synchronized FontFamily getFont(String fontFamily) {
        FontFamily family = families.get(fontFamily);
        if (family == null) {
            Typeface typeface = null;
            String path = paths.get(fontFamily);
            if (path != null) {
                try {
                    typeface = Typeface.createFromFile(path);
                } catch (RuntimeException e) {
                    Logger.e("font file not readable: " + path);
                }
            }
            family = new FontFamily(fontFamily, typeface != null ? typeface : Typeface.create(fontFamily, Typeface.NORMAL));
            families.put(fontFamily, family);
        }
        return family;
    }

    @Override
    public FontFamily getDefaultFont() {
        return new FontFamily("default", Typeface.DEFAULT);
    }

    @Override
    public FontFamily getFallbackFont() {
        return new FontFamily("sans-serif", Typeface.SANS_SERIF);
    }
}
