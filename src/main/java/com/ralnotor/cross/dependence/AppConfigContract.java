package com.ralnotor.cross.dependence;

/**
 * 应用信息，由上层实现并交给跨平台模块
 */
public abstract class AppConfigContract {
    public abstract String bundleId();

    public abstract String appVersion();

    public abstract String systemVersion();

    public abstract String sdkVersion();

    public abstract String deviceId();

    public abstract String deviceModel();

    public abstract byte appType();

    public abstract byte networkType();
}
