/*
 * The contract for the account backend that AccountFacade forwards to: initialisation, starting
 * and clearing sessions, session id lookup, token and credential requests, and cookie fetching,
 * with results delivered through callbacks.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.quavivik.ralnotor.account.pass.CookieModel;

public interface AccountService {

	void init(Application app);

	void initWithCallback(Application app, InitCallback callback);

	void startSession(Context context, boolean isLogin, AccountSession session);

	void clearSession(Context context);

	String getSessionId();

	void requestToken(String node, String token, ErrorResultCallback<String> callback);

	void loginWithCredentials(String userName, String password, ErrorResultCallback<Boolean> callback);

	void fetchCookie(String protocol, ErrorResultCallback<CookieModel> callback);
}
