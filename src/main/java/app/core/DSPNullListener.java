/*
 * Another DSPActionListener that does nothing when onAction is called.
 */
package app.core;

/**
 * @描述：DSP空实现
 */

public class DSPNullListener implements DSPActionListener {

    @Override
    public void onAction() {
        // do nothing
    }
}
