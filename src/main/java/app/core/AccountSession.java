/*
 * Callbacks for one session flow: a completion hook, start and cancel events, and onSessionReady,
 * which receives a SessionInfo2 and reports either a verified user or an error code.
 */
package app.core;

public interface AccountSession {

    void setCompletionCallback(CompletionCallback callback);

    void onStart();

    void onSessionReady(SessionInfo2 iSessionInfo, SessionResultCallback callback);

    void onCancel();

    interface CompletionCallback {

        void onComplete();
    }

    interface SessionResultCallback {

        void onSuccess(int verifyCode, String userName, String nickName, String token, String email);

        void onError(int errorCode, String errorMsg);
    }
}
