package com.quavivik.doraemon.model;

/**
 * An offline web package ready to use: the local path of its main page and of its folder, or,
 * when it must be used online, the online URL they stand for.
 */
public class HJKitHybridAssembledResourceModel extends BaseAssembledResourceModel {
    private HJKitHybridPackageConfig mHJKitHybridPackageConfig;
    private String mMainPagePath;
    private String mBaseLocalPath;
    private String mMainOnlineUrl;
    private String mBaseOnlineUrl;
    private boolean mMustOnline;

    public HJKitHybridPackageConfig getHJKitHybridPackageConfig() {
        return mHJKitHybridPackageConfig;
    }

    public void setHJKitHybridPackageConfig(HJKitHybridPackageConfig config) {
        this.mHJKitHybridPackageConfig = config;
    }

    public String getMainPagePath() {
        return mMainPagePath;
    }

    public void setMainPagePath(String mainPagePath) {
        this.mMainPagePath = mainPagePath;
    }

    public String getBaseLocalPath() {
        return mBaseLocalPath;
    }

    public void setBaseLocalPath(String baseLocalPath) {
        this.mBaseLocalPath = baseLocalPath;
    }

    public String getMainOnlineUrl() {
        return mMainOnlineUrl;
    }

    public void setMainOnlineUrl(String mainOnlineUrl) {
        this.mMainOnlineUrl = mainOnlineUrl;
    }

    public String getBaseOnlineUrl() {
        return mBaseOnlineUrl;
    }

    public void setBaseOnlineUrl(String baseOnlineUrl) {
        this.mBaseOnlineUrl = baseOnlineUrl;
    }

    public boolean isMustOnline() {
        return mMustOnline;
    }

    public void setMustOnline(boolean mustOnline) {
        this.mMustOnline = mustOnline;
    }
}
