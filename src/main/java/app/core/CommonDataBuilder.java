package app.core;

import android.content.Context;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.common.util.DeviceUtils;

public class CommonDataBuilder {
    /**
     * Returns null for a null context. Most fields come from DeviceInfo2 caches. Channel, user id,
     * timestamp, network, time and device name are read fresh on every call.
     */
    public static BICommonData buildCommonData(Context context) {
        if (context == null) {
            return null;
        }
        BICommonData commonData = new BICommonData();
        commonData.setChannel(AppInstallUtils.getMetaData(context, "ANS_CHANNEL"));
        commonData.setVersion(DeviceInfo2.getVersion(context));
        commonData.setUserID(LoginPrefs.getUserId());
        commonData.setTimestamp(System.currentTimeMillis());
        commonData.setOSVersion(DeviceInfo2.getOsVersion());
        commonData.setNetwork(DeviceInfo2.getNetwork(context));
        commonData.setMCCMNC(DeviceInfo2.getMccMnc(context));
        commonData.setTime(TimeHelper.getCurrentTime());
        commonData.setAppKey(DeviceInfo2.getAppKey(context));
        // On the first call in a fresh install this generates a device id and persists it.
        commonData.setDeviceID(DeviceInfo2.getDeviceId(context));
        commonData.setDeviceName(DeviceUtils.getDeviceName());
        commonData.setResolution(DeviceInfo2.getResolution().toString());
        return commonData;
    }
}
