package com.quavivik.widget.response;

import java.util.List;

/**
 * How a widget opens: its entry page, the styles of its container (such as TRANSPARENT and
 * MINIMIZE_BUTTON), its orientation (portrait, landscape or auto) and its icons.
 */
public class WidgetManifest {
    private String entryPage;

    private List<String> containerStyles;

    private String orientation;

    private List<WidgetIconManifest> icons;

    public String getEntryPage() {
        return entryPage;
    }

    public List<String> getContainerStyles() {
        return containerStyles;
    }

    public String getOrientation() {
        return orientation;
    }

    public List<WidgetIconManifest> getIcons() {
        return icons;
    }
}
