/*
 * No-argument callback that MessageChannel accepts through addCompleteListener and
 * removeCompleteListener.
 */
package app.core;

public interface OnCompleteListener {

	void onComplete();
}
