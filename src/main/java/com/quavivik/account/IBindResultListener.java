package com.quavivik.account;

/**
 * Told how binding or unbinding a third-party platform (SocialPlatform's value) to the account
 * ended.
 */
public interface IBindResultListener {
    void onBindSuccess(int platform);

    void onBindFail(int platform);

    void onUnbindSuccess(int platform);

    void onUnbindFail(int platform);
}
