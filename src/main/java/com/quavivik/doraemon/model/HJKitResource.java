package com.quavivik.doraemon.model;

import com.quavivik.doraemon.logic.HJKitResourceType;

import java.io.Serializable;
import java.util.Locale;

/**
 * A resource the service keeps up to date, named as the app knows it (for example
 * "backup_domains.json") with its type and the version now in use. Its files live in a folder
 * named after the resource without extension.
 */
public class HJKitResource implements Serializable {

    private final String originalName;
    private final HJKitResourceType type;
    private String version;

    public HJKitResource(String originalName, HJKitResourceType type) {
        this.originalName = originalName;
        this.type = type;
    }

    public String getOriginalName() {
        return originalName;
    }

    public HJKitResourceType getHJKitResourceType() {
        return type;
    }

    public String getFolderName() {
        int dot = originalName.lastIndexOf('.');
        return dot > 0 ? originalName.substring(0, dot) : originalName;
    }

    public String getLowerCaseName() {
        return getFolderName().toLowerCase(Locale.US);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
