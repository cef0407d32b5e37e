package app.core;

import android.content.Context;

import com.quavivik.common.util.DeviceIdUtils;
import com.quavivik.framework.app.BaseApplication;
import com.quavivik.ralnotor.R;

/**
 * The app as the live engine knows it: its installed version, the device id and the app name, on
 * the application context. No engine channel, key or secret ships with
 * the app: the channel is 0, the key is the app's package name and the secret is empty.
 */
public class LiveEngineAppInfoProvider implements AppInfoProvider {

    @Override
    public int getVersionCode() {
        return AppInfo.getVersionCode(BaseApplication.getAppContext());
    }

    @Override
    public int getChannelId() {
        return 0;
    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceIdUtils.getDeviceUniqueId(context);
    }

    @Override
    public String getAppName() {
        return BaseApplication.getAppContext().getString(R.string.app_name);
    }

    @Override
    public String getAppKey() {
        return BaseApplication.getAppContext().getPackageName();
    }

    @Override
    public String getAppSecret() {
        return "";
    }
}
