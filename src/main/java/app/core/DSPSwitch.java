/*
 * Global on/off flag; turning it off also runs every registered DSPCallbackManager transaction,
 * such as the batch send.
 */
package app.core;

public class DSPSwitch {

    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
        DSPCallbackManager.getInstance().runTransactions();
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
