package app.core;

/**
 * Reports that an operation started, then its outcome as a success or failure message.
 */
public interface StatusListener3 {

    void onStart();

    void onSuccess(String message);

    void onFailure(String errorMessage);

}
