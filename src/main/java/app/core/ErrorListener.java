/*
 * Callback for exceptions; ReactInstanceCache passes native module call exceptions to it.
 */
package app.core;

public interface ErrorListener {
	void onError(Exception e);
}
