package app.core;

/**
 * The settings template views read while drawing: the background of a focused text element, how
 * images are shown, whether element bounds are logged, and whether templates may be cached.
 */
public class TemplateConfig {
    private boolean debugMode;
    private boolean cacheEnabled = true;
    private int focusedBackgroundRes;
    private TemplateImageDisplay imageDisplay;

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public int getFocusedBackgroundRes() {
        return focusedBackgroundRes;
    }

    void setFocusedBackgroundRes(int focusedBackgroundRes) {
        this.focusedBackgroundRes = focusedBackgroundRes;
    }

    public TemplateImageDisplay getImageDisplay() {
        return imageDisplay;
    }

    void setImageDisplay(TemplateImageDisplay imageDisplay) {
        this.imageDisplay = imageDisplay;
    }
}
