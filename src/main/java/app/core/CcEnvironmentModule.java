/*
 * Supplies environment values to the Lamar environment module. The environment code comes from the
 * current HJEnvironment. The user token, device id and app key are read from the ModuleConfig that
 * LamarBridge holds. Until LamarBridge.init has stored a config, each of those three returns an
 * empty string.
 */
package app.core;

import android.content.Context;

import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.lamar.environment.EnvironmentModule;

public class CcEnvironmentModule implements EnvironmentModule.EnvironmentProvider {
    @Override
    public void onReady() {

    }

    @Override
    public String getEnvironmentCode(Context context) {
        HJEnvironment hjEnv = HJEnvironment.getEnvCode(context);
        hjEnv.getCode();
        // Any HJEnvironment value not listed in the switch keeps this default.
        String env = "zs";
        switch (hjEnv) {
            case ENV_BETA:
                env = "yz";
                break;
            case ENV_RELEASE:
                env = "zs";
                break;
            case ENV_ALPHA:
                env = "qa";
                // A non-zero sub-environment code is appended as digits, so a sub code of 2 gives
                // "qa2" and 0 leaves plain "qa".
                int subCode = ConfigManager.getInstance().getSubEnvCode();
                if (subCode != 0) {
                    env += subCode;
                }
                break;
        }
        return env;
    }

    @Override
    public String getUserToken() {
        // The config is null until CcModuleInitializer.install runs LamarBridge.init.
        CcModuleInitializer.ModuleConfig config = LamarBridge.getInstance().getConfig();
        if (config != null) {
            return config.getUserToken();
        } else {
            return "";
        }
    }

    @Override
    public String getDeviceId(Context context) {
        CcModuleInitializer.ModuleConfig config = LamarBridge.getInstance().getConfig();
        if (config != null) {
            return config.getDeviceId(context);
        } else {
            return "";
        }
    }

    @Override
    public String getAppKey() {
        CcModuleInitializer.ModuleConfig config = LamarBridge.getInstance().getConfig();
        if (config != null) {
            return config.getAppKey();
        } else {
            return "";
        }
    }
}
