/*
 * No-argument callback that MessageChannel accepts through addDismissListener and
 * removeDismissListener.
 */
package app.core;

public interface OnDismissListener {

    void onDismiss();
}
