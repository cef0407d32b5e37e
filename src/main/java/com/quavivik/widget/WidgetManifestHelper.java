package com.quavivik.widget;

import com.quavivik.widget.response.WidgetManifest;

/**
 * Questions on a widget's manifest; a missing manifest enables nothing.
 */
public class WidgetManifestHelper {
    public static boolean enableContainerStyle(WidgetManifest manifest, String style) {
        return manifest != null && manifest.getContainerStyles() != null && manifest.getContainerStyles().contains(style);
    }

    public static boolean isOrientation(WidgetManifest manifest, String orientation) {
        return manifest != null && orientation.equalsIgnoreCase(manifest.getOrientation());
    }
}
