/*
 * Holds the path of an assembled patch resource and an online flag stored as a string, set through
 * the constructor or the setters.
 */
package com.quavivik.doraemon.model;

public class HJKitPatchAssembledResourceModel extends BaseAssembledResourceModel {

    public HJKitPatchAssembledResourceModel(String path, String isOnline) {
        mPath = path;
        mIsOnline = isOnline;
    }
    private String mPath;
    private String mIsOnline;

    /**
     * Leaves the path and the online flag null until their setters are called.
     */
    public HJKitPatchAssembledResourceModel() {

    }
    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public String getIsOnline() {
        return mIsOnline;
    }

    public void setIsOnline(String mIsOnline) {
        this.mIsOnline = mIsOnline;
    }
}
