package com.ralnotor.cross.dependence;

/**
 * 自动路由服务器配置：主地址、备用地址和全网地址
 */
public abstract class AutoRoutingConfigContract {
    public abstract String host();

    public abstract String benchHost();

    public abstract String fullHost();

    public abstract int port();
}
