/*
 * Callbacks for account events: logout, login with user info, and changes to that user info.
 */
package app.core;

import com.quavivik.account.api.model.UserInfo;

public interface AccountListener {

    void onLogout();

    void onLogin(UserInfo userInfo);

    void onUserInfoChanged(UserInfo userInfo);

}
