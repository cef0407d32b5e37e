package app.core;

import android.content.Context;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.common.util.DeviceUtils;

public class CommonDataBuilder {
    /**
     * Returns null for a null context. Most fields come from BiDeviceInfo caches. Channel, user id,
     * timestamp, network, time and device name are read fresh on every call.
     */
    public static BICommonData buildCommonData(Context context) {
        if (context == null) {
            return null;
        }
        BICommonData commonData = new BICommonData();
        commonData.setChannel(AppInstallUtils.getMetaData(context, "ANS_CHANNEL"));
        commonData.setVersion(BiDeviceInfo.getVersion(context));
        commonData.setUserID(LoginPrefs.getUserId());
        commonData.setTimestamp(System.currentTimeMillis());
        commonData.setOSVersion(BiDeviceInfo.getOsVersion());
        commonData.setNetwork(BiDeviceInfo.getNetwork(context));
        commonData.setMCCMNC(BiDeviceInfo.getMccMnc(context));
        commonData.setTime(TimeHelper.getCurrentTime());
        commonData.setAppKey(BiDeviceInfo.getAppKey(context));
        // On the first call in a fresh install this generates a device id and persists it.
        commonData.setDeviceID(BiDeviceInfo.getDeviceId(context));
        commonData.setDeviceName(DeviceUtils.getDeviceName());
        commonData.setResolution(BiDeviceInfo.getResolution().toString());
        return commonData;
    }
}
