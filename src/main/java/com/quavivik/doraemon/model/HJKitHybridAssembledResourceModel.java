package com.quavivik.doraemon.model;

/**
 * A hybrid resource as its users load it: its package config and where its pages are, locally and
 * online; mustOnline when an update forces the online pages.
 */
public class HJKitHybridAssembledResourceModel extends BaseAssembledResourceModel {

    private HJKitHybridPackageConfig packageConfig;
    private String mainPagePath;
    private String baseLocalPath;
    private String mainOnlineUrl;
    private String baseOnlineUrl;
    private boolean mustOnline;

    public HJKitHybridPackageConfig getHJKitHybridPackageConfig() {
        return packageConfig;
    }

    public void setHJKitHybridPackageConfig(HJKitHybridPackageConfig packageConfig) {
        this.packageConfig = packageConfig;
    }

    public String getMainPagePath() {
        return mainPagePath;
    }

    public void setMainPagePath(String mainPagePath) {
        this.mainPagePath = mainPagePath;
    }

    public String getBaseLocalPath() {
        return baseLocalPath;
    }

    public void setBaseLocalPath(String baseLocalPath) {
        this.baseLocalPath = baseLocalPath;
    }

    public String getMainOnlineUrl() {
        return mainOnlineUrl;
    }

    public void setMainOnlineUrl(String mainOnlineUrl) {
        this.mainOnlineUrl = mainOnlineUrl;
    }

    public String getBaseOnlineUrl() {
        return baseOnlineUrl;
    }

    public void setBaseOnlineUrl(String baseOnlineUrl) {
        this.baseOnlineUrl = baseOnlineUrl;
    }

    public boolean isMustOnline() {
        return mustOnline;
    }

    public void setMustOnline(boolean mustOnline) {
        this.mustOnline = mustOnline;
    }
}
