package app.core;

/**
 * Contract for looking up font families by name, registering them from a URI, and resetting.
 */
public interface FontRegistry {
    public void reset();
    public FontFamily getFont(String fontFamily);
    public FontFamily getDefaultFont();
    public FontFamily getFallbackFont();

    public void registerFont(String fontFamily, String fontUri);
}
