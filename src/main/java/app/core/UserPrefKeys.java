/*
 * Holds a single string constant used as a preference key name.
 */
package app.core;

public class UserPrefKeys {

    public static final String userTime = "user_time";

}
