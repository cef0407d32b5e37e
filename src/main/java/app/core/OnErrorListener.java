/*
 * No-argument callback that MessageChannel accepts through addErrorListener and
 * removeErrorListener.
 */
package app.core;

public interface OnErrorListener {

    void onError();
}
