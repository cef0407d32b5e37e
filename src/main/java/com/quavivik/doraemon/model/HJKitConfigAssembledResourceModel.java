package com.quavivik.doraemon.model;

import org.json.JSONObject;

/**
 * A config resource: the file's text and its "config" object, whose entries are read by key.
 */
public class HJKitConfigAssembledResourceModel extends BaseAssembledResourceModel {
    private String mPath;
    private String mContent;
    private JSONObject mConfig = new JSONObject();

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setConfig(JSONObject config) {
        this.mConfig = config;
    }

    /**
     * The entry under key as text (an object or array in its JSON form), or null when the config
     * has no such entry.
     */
    public String getConfig(String key) {
        if (mConfig == null || !mConfig.has(key)) {
            return null;
        }
        return mConfig.opt(key).toString();
    }
}
