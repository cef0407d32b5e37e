/*
 * Reports logout success, or failure with an error code and message.
 */
package app.core;

public interface LogoutCallback {

  void onSuccess();

  void onError(int code, String message);
}
