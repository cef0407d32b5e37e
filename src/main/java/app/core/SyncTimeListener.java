/*
 * A callback that receives an int time value from the login module.
 */
package app.core;

public interface SyncTimeListener {
    void onSyncTime(int serverTime);
}
