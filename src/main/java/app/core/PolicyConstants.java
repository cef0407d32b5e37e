/*
 * Holds a default step number, equal to DialogFactory.STEP_SIGNUP_AGREE.
 */
package app.core;

public class PolicyConstants {
    public static final int DEFAULT_STEP = 1;
}
