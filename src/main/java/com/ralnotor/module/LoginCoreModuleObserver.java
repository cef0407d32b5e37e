package com.ralnotor.module;

import com.ralnotor.module.login.LoginUserInfo;

/**
 * 登录模块的状态变化，由 Native 侧回调给 addObserver 注册的观察者
 */
public abstract class LoginCoreModuleObserver {
    public abstract void onLoginSuccess(LoginUserInfo loginUserInfo);

    public abstract void onLogout();

    public abstract void onKicked();

    public abstract void onHeartBeatTimeout(boolean timeout);

    public abstract void onSyncTime(int serverTime);
}
