/*
 * Declares registration of listeners for login, logout, and session start and end, plus a done
 * callback keyed by an int tag, each tied to an Application.
 */
package app.core;

import android.app.Application;

public interface AccountListeners {

  void registerLoginListener(Application context, LoginListener loginListener);

  void registerLogoutListener(Application context, LogoutListener logoutListener);

  void registerSessionListener(Application context, SessionListener sessionListener);

  void registerCallback(Application context, int callbackTag, DoneCallback callback);

  interface LoginListener {
    void onLogin();
  }

  interface LogoutListener {
    void onLogout();
  }

  interface SessionListener {
    void onSessionStart();

    void onSessionEnd();
  }

  interface DoneCallback {
    void onDone();
  }
}
