package com.quavivik.account.html5;

import com.quavivik.account.social.SocialLoginInfo;

/**
 * Told how a third-party authorization started for the web pages ended.
 */
public interface SocialBindCallback {
    void onSocialBindSuccess(SocialLoginInfo socialLoginInfo);

    void onSocialBindCancel();

    void onSocialBindFail(String cause);
}
