package com.quavivik.doraemon.model;

/**
 * A plugin resource as its users load it: its name, version and the path of its file.
 */
public class HJKitPluginAssembledResourceModel extends BaseAssembledResourceModel {

    private String name;
    private String version;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
