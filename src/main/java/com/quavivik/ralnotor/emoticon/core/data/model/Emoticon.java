/*
 * A serializable value holding one emoticon's group, code, hint, icon and thumbnail URIs, type,
 * access data and sizes. Equality depends on the type: two emoticons of the same type match by
 * code when the type is CODE and by icon URI otherwise, and every other field is ignored.
 */
package com.quavivik.ralnotor.emoticon.core.data.model;

import java.io.Serializable;

public class Emoticon implements Serializable {
    private String groupId;
    private int id;
    private String code;
    private String hint;
    private String iconUri;
    private EmoticonType type;
    private int lastUpdateTime;
    private String iconThumbUri;
    private int accessVersion;
    private String access;
    private int originalWidth;
    private int originalHeight;
    private int logicWidth;
    private int logicHeight;

    /**
     * Leaves every field unset, the type included, which stays null.
     */
    public Emoticon() {

    }

    /**
     * Builds a code-based emoticon; the type is set to CODE so that equals compares codes.
     */
    public Emoticon(String code, String uri) {
        this.code = code;
        this.iconUri = uri;
        this.type = EmoticonType.CODE;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public EmoticonType getType() {
        return type;
    }

    public void setType(EmoticonType type) {
        this.type = type;
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIconThumbUri() {
        return iconThumbUri;
    }

    public void setIconThumbUri(String iconThumbUri) {
        this.iconThumbUri = iconThumbUri;
    }

    public int getAccessVersion() {
        return accessVersion;
    }

    public void setAccessVersion(int accessVersion) {
        this.accessVersion = accessVersion;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getLogicWidth() {
        return logicWidth;
    }

    public void setLogicWidth(int logicWidth) {
        this.logicWidth = logicWidth;
    }

    public int getLogicHeight() {
        return logicHeight;
    }

    public void setLogicHeight(int logicHeight) {
        this.logicHeight = logicHeight;
    }

    /**
     * A null code or icon URI on this side throws inside the try, and the method then returns
     * false, so such an emoticon equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof Emoticon)) {
            return false;
        }
        try {
            Emoticon data = (Emoticon) other;
            if (type != data.type) {
                return false;
            } else {
                // For example, two CODE emoticons with code "smile" and different icon URIs are
                // equal.
                if (type == EmoticonType.CODE) {
                    return code.equals(data.code);
                } else {
                    return iconUri.equals(data.iconUri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
