/*
 * Supplies the app's identifying values, such as version, channel, device id and credentials, to
 * code that needs them.
 */
package app.core;

import android.content.Context;

public interface AppInfoProvider {
    /**
     * 版本号
     */
    int getVersionCode();

    /**
     * 渠道id
     */
    int getChannelId();

    /**
     * 设备识别号
     */
    String getDeviceId(Context context);


    /**
     * 客户端名字
     */
    String getAppName();

    /**
     * 应用标识
     */
    String getAppKey();

    /**
     * app secret
     */
    String getAppSecret();
}
