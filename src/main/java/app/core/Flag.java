/*
 * isEnabled always returns false, so every check on it takes the off branch.
 */
package app.core;

public class Flag {

    public boolean isEnabled() {
        return false;
    }

}
