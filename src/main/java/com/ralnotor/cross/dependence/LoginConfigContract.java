package com.ralnotor.cross.dependence;

/**
 * 登录服务器配置，由上层实现并交给跨平台模块
 */
public abstract class LoginConfigContract {
    public abstract String host();

    public abstract int port();

    /**
     * Whether the login server is found through the auto-routing hosts before host().
     */
    public abstract boolean usingAutoRouting();
}
