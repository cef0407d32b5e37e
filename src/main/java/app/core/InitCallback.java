/*
 * Reports the outcome of initWithCallback: a token on success, or the old and new tokens with an
 * error code.
 */
package app.core;

public interface InitCallback {

    void onSuccess(String token);

    void onFailure(String oldToken, String newToken, int errorCode);
}
