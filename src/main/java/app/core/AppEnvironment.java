/*
 * Process-wide holder for the Application, the package name and two configuration objects that
 * other code sets and reads. One instance is built lazily by the nested holder class, which the
 * JVM initializes once on the first getInstance, so no locking is needed. init must run before
 * CcLogicPreferences reads anything, since it passes the Application on. The two config fields
 * stay null until their setters run.
 */
package app.core;

import android.app.Application;
import android.content.pm.PackageManager;

public class AppEnvironment {

    private ProgramNotifyListener apiConfig;
    private ResourceResolver envConfig;
    private String packageName;
    private Application application;

    private AppEnvironment() {
    }

    public static AppEnvironment getInstance() {
        return AppEnvironmentHolder.instance;
    }

    public void init(Application application, String packageName) {
        this.application = application;
        this.packageName = packageName;

        CcLogicPreferences.getInstance().setApplication(application);
    }

    public Application getApplication() {
        return this.application;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * The app's version name, as the event reports carry it; empty before init or when the package is
     * unknown.
     */
    public String getApiHost() {
        if (application == null) {
            return "";
        }
        try {
            // Looks up the Application's own package name rather than the one given to init, with
            // flags 0.
            String versionName = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public ProgramNotifyListener getApiConfig() {
        return this.apiConfig;
    }

    public void setApiConfig(ProgramNotifyListener apiConfig) {
        this.apiConfig = apiConfig;
    }

    public ResourceResolver getEnvConfig() {
        return this.envConfig;
    }

    public void setEnvConfig(ResourceResolver envConfig) {
        this.envConfig = envConfig;
    }

    static class AppEnvironmentHolder {

        public static final AppEnvironment instance = new AppEnvironment();

        private AppEnvironmentHolder() {
        }
    }
}
