/*
 * A single no-argument completion callback with no result and no error path.
 */
package app.core;

public interface OnActionListener {

    void onComplete();

}
