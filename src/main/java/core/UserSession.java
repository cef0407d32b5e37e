package core;

import com.quavivik.account.api.model.UserInfo;

/**
 * The signed-in user as AccountManager reads it: name, id, token and info.
 */
public interface UserSession {

    String getUserName();

    Long getUserId();

    String getToken();

    UserInfo getUserInfo();
}
