package app.core;

import com.quavivik.hsibusiness.account.UserInfo;

/**
 * Passed to AccountService.loginWithCallback. A failure arrives as a text message.
 */
public interface LoginCallback {
    void onLoginSuccess(UserInfo user);

    void onLoginError(String err);
}
