package app.core;

import android.content.Context;

/**
 * The account's lifecycle as ModuleLifecycle reports it: onAttach on login, onOpenGroup on logout
 * and with onDetach on a session restart, showKickOutDialog when the account is banned for a
 * number of minutes (0: for good), and isDismissible decides whether to log in again after that.
 */
public interface LifecycleHandler {
    void onAttach(Context context);

    void onDetach(Context context);

    void showKickOutDialog(Context context, int duration);

    boolean isDismissible();

    void onOpenGroup(Context context);
}
