package com.quavivik.account.social;

/**
 * Told how a third-party authorization ended.
 */
public interface OnSocialLoginListener {
    void onSuccess(SocialLoginInfo result);

    void onFail(String errorMessage);

    void onCancel();
}
