package app.core;

/**
 * What the app hands TemplateSDK before template views are made; the values land in one
 * TemplateConfig.
 */
public class TemplateOptions {
    private final TemplateConfig config = new TemplateConfig();

    public void setCacheEnabled(boolean cacheEnabled) {
        config.setCacheEnabled(cacheEnabled);
    }

    public void setImageDisplay(TemplateImageDisplay imageDisplay) {
        config.setImageDisplay(imageDisplay);
    }

    public void setFocusedDrawable(int drawableRes) {
        config.setFocusedBackgroundRes(drawableRes);
    }

    public TemplateConfig getConfig() {
        return config;
    }
}
