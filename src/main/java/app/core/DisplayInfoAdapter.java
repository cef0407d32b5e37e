package app.core;

import android.content.Context;

/**
 * init6 passes the device id as versionName and the SDK version name as accountSdkVersion, so
 * getTitle returns the device id and getHint the version name.
 */
public class DisplayInfoAdapter implements DisplayInfoProvider{

    private AppInfoProvider sdkInfo;
    private String versionName;
    private String accountSdkVersion;

    public DisplayInfoAdapter(AppInfoProvider sdkInfo, String versionName, String accountSdkVersion) {
        this.sdkInfo = sdkInfo;
        this.versionName = versionName;
        this.accountSdkVersion = accountSdkVersion;
    }

    @Override
    public String getDescription(Context context) {
        return sdkInfo.getAppKey();
    }

    @Override
    public String getButtonText(Context context) {
        return sdkInfo.getAppName();
    }

    @Override
    public int getIconResId(Context context) {
        return sdkInfo.getChannelId();
    }

    @Override
    public String getHint(Context context) {
        return this.accountSdkVersion;
    }

    @Override
    public String getTitle(Context context) {
        return versionName;
    }
}
