package com.quavivik.ocs.player.djinni;

/**
 * A font that a lesson uses: its name, where to fetch it and its file extension.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class FontInfo {

    /*package*/ final String name;

    /*package*/ final String url;

    /*package*/ final String extension;

    public FontInfo(String name, String url, String extension) {
        this.name = name;
        this.url = url;
        this.extension = extension;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return "FontInfo{name=" + name + ",url=" + url + ",extension=" + extension + "}";
    }
}
