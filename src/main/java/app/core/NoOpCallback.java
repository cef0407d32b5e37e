/*
 * TokenListener whose two callbacks both do nothing.
 */
package app.core;

@Deprecated
public class NoOpCallback implements TokenListener {

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onTokenInvalid() {

    }
}
