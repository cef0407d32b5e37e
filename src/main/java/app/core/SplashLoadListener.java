/*
 * Result callback for splash loading: success carries a SplashToken, while failure carries no
 * data.
 */
package app.core;

public interface SplashLoadListener {

    void onSuccess(SplashToken token);

    void onFailure();
}
