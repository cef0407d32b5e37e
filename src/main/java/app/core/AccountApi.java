/*
 * Declares the account service: setup with app credentials, environment and device details, then
 * login, logout, session check and release.
 */
package app.core;

import android.app.Application;

public interface AccountApi {

  void initialize(Application application, String appId, String secretKey, int environment, String deviceId, String appVersion);

  void login(Application application, ConnectParam param, LoginCallback callback);

  void logout(Application application, LogoutCallback callback);

  void checkSession(Application application);

  void release(Application application);

}
