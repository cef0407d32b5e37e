/*
 * Persists one integer, the last recorded account SDK version code, in the "cc_core" preference
 * file through a process-wide singleton. setApplication must be called before either accessor,
 * because both reach the preferences through the stored Application's context.
 */
package app.core;

import android.app.Application;

import com.quavivik.common.preference.PreferenceHelper;

public class AccountVersionStore {

    private static final String PREF_NAME = "cc_core";

    private static final String LAST_VERSION_KEY = "cc_core_last_account_sdk_version_code";

    private static class Holder {
        public static final AccountVersionStore INSTANCE = new AccountVersionStore();
    }

    private Application application;

    private AccountVersionStore() {

    }

    public static AccountVersionStore getInstance() {
        return Holder.INSTANCE;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Returns 0 when no version code has been stored yet.
     */
    public int getLastVersionCode() {
        return PreferenceHelper.getInstance(application.getApplicationContext())
                .getIntFrom(PREF_NAME, LAST_VERSION_KEY, 0);
    }

    public void setLastVersionCode(int versionCode) {
        PreferenceHelper.getInstance(application.getApplicationContext())
                .putIntTo(PREF_NAME, LAST_VERSION_KEY, versionCode);
    }
}
