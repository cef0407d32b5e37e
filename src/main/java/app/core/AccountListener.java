package app.core;

import com.quavivik.hsibusiness.account.UserInfo;

/**
 * Registered through AccountManager.registerListener.
 */
public interface AccountListener {

    void onLogout();

    void onLogin(UserInfo userInfo);

    void onUserInfoChanged(UserInfo userInfo);

}
