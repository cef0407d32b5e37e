package com.ralnotor.module;

import com.ralnotor.module.login.LoginUserInfo;

/**
 * 一次登录请求的结果，由 Native 侧回调
 */
public abstract class LoginObserver {
    public abstract void onCancel();

    public abstract void onSuccess(LoginUserInfo loginUserInfo);

    /**
     * code is one of the native login error codes (LoginCoreModuleErrors).
     */
    public abstract void onFail(long code);
}
