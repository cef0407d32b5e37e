/*
 * Routes every AccountApi call through one shared instance to the implementation last given to
 * setDelegate, so callers keep the proxy while the real implementation can be swapped. Each method
 * passes its arguments on unchanged.
 */
package app.core;

import android.app.Application;

public class AccountApiProxy implements AccountApi {
    /**
     * Null until setDelegate runs, so any interface call made before then throws
     * NullPointerException.
     */
    private AccountApi delegate;

    private AccountApiProxy() {
    }

    public static AccountApiProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces the target for all later calls; passing null returns the proxy to the unset state.
     */
    public void setDelegate(final AccountApi delegate) {
        this.delegate = delegate;
    }

    @Override
    public void initialize(final Application application, final String appId, final String secretKey, final int environment, final String deviceId, final String appVersion) {
        delegate.initialize(application, appId, secretKey, environment, deviceId, appVersion);
    }

    @Override
    public void login(final Application application, final ConnectParam param, final LoginCallback callback) {
        delegate.login(application, param, callback);
    }

    @Override
    public void logout(final Application application, final LogoutCallback callback) {
        delegate.logout(application, callback);
    }

    @Override
    public void checkSession(final Application application) {
        delegate.checkSession(application);
    }

    @Override
    public void release(final Application application) {
        delegate.release(application);
    }

    static class SingletonHolder {
        public static final AccountApiProxy INSTANCE = new AccountApiProxy();

        private SingletonHolder() {
        }
    }
}
