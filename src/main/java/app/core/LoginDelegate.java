/*
 * A hook for an outside login flow; its callback reports either success or a request to fall back,
 * passing the Context in both cases.
 */
package app.core;

import android.content.Context;

public interface LoginDelegate {

    void delegateLogin(Context context, boolean refreshStrategyEnabled, LoginDelegateCallback callback);

    interface LoginDelegateCallback {

        void onLoginFallback(Context context);

        void onLoginSuccess(Context context);
    }
}
