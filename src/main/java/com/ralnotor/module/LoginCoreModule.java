package com.ralnotor.module;

/**
 * 登录核心模块，由 Native 侧实现
 */
public abstract class LoginCoreModule {
    public abstract int addObserver(LoginCoreModuleObserver observer);

    public abstract void login(String account, String token, byte platform, LoginObserver observer);

    public abstract void logout();
}
