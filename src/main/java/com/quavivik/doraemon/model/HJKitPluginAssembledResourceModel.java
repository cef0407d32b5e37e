package com.quavivik.doraemon.model;

/**
 * A plugin resource ready to use: its name, version and the path of its file (an assets:// path
 * for the bundled copy).
 */
public class HJKitPluginAssembledResourceModel extends BaseAssembledResourceModel {
    private String mName;
    private String mVersion;
    private String mPath;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }
}
