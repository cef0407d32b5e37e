package app.core;

/**
 * Told when the phone's call state changes (TelephonyManager's CALL_STATE_IDLE, RINGING, OFFHOOK).
 */
public interface CallStateListener {
    void onCallStateIdle();

    void onCallStateRinging();

    void onCallStateOffhook();
}
