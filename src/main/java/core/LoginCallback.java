/*
 * Receives a login's outcome: the user on success, an error message otherwise.
 */
package core;

import com.quavivik.account.api.model.UserInfo;

public interface LoginCallback {
    void onLoginSuccess(UserInfo user);

    void onLoginError(String err);
}
