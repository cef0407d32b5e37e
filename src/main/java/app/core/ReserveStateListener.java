/*
 * Receives the new reserve flag and count after a reservation change succeeds.
 */
package app.core;

public interface ReserveStateListener {
    public void onReserveChanged(boolean isOrder,int orderCount);
}
