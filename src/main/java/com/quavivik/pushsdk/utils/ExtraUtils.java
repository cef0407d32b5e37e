/*
 * Builds a small JSON object string for logging. It holds an optional channelType chosen from
 * ApplicationParticipant flags, an optional notificationEnabled, then always the three ROM fields.
 * Commas are placed by hand depending on which optional parts were added.
 */
package com.quavivik.pushsdk.utils;

import android.content.Context;

import com.quavivik.pushsdk.ApplicationParticipant;

public class ExtraUtils {

    public static String buildExtraBILog(Context context, boolean needChannel, boolean needNotifStatus) {
        String extra = "{";

        if (needChannel)
        {
            // isMi wins over isHuawei when both are set, and anything else reports "JPUSH".
            if (ApplicationParticipant.isMi) {
                extra += "\"channelType\": \"MI\"";
            } else if (ApplicationParticipant.isHuawei) {
                extra += "\"channelType\": \"HUAWEI\"";
            } else {
                extra += "\"channelType\": \"JPUSH\"";
            }
        }

        if(needNotifStatus) {
            boolean isNotifOpen = false;
            try {
                // Any exception from the check is swallowed, and the status is reported as
                // "FALSE".
                isNotifOpen = PushNotificationPermissionUtils.isNotificationEnabled(context);
            }catch (Exception ignore){}

            if (needChannel) {
                extra += ",";
            }
            extra += String.format("\"notificationEnabled\":\"%s\"",isNotifOpen ? "TRUE" : "FALSE");

        }

        if(needChannel || needNotifStatus) {
            // e.g. (true, false) gives {"channelType": "MI","romDevice":...}. Values are inserted
            // as-is by String.format, so a null ROM field appears as the text null.
            extra += ",";
        }
        extra += String.format("\"romDevice\":\"%s\",\"romName\":\"%s\",\"romVersion\":\"%s\"",
                ApplicationParticipant.romBrand,
                ApplicationParticipant.romName,
                ApplicationParticipant.romVersion
        );
        extra += "}";
        return extra;
    }
}
