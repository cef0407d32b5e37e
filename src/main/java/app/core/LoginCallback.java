/*
 * Reports login success with session details, or failure with a code and message.
 */
package app.core;

public interface LoginCallback {

  void onLoginSuccess(SessionInfo sessionInfo);

  void onLoginFailed(boolean local, int code, String message);
}
