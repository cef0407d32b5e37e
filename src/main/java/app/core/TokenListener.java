/*
 * Callbacks for token invalidation and refresh, forwarded by TokenManager.
 */
package app.core;

@Deprecated
public interface TokenListener {

    void onTokenInvalid();

    void onTokenRefreshed();

}
