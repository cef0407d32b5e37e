/*
 * DSPActionListener that ignores every action, usable where a listener is required.
 */
package app.core;

public class DSPNoopListener implements DSPActionListener {

    @Override
    public void onAction() {
        // do nothing.
    }
}
