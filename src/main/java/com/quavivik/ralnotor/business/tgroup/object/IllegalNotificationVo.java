package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

/**
 * A group's illegal-content notice: the reason in each language it was sent in, and the limit time
 * the notice text formats in.
 */
public class IllegalNotificationVo implements Serializable {
    private long groupId;
    private Map<String, String> reasons;
    private int limitTime;

    public long getGroupId() {
        return groupId;
    }

    /**
     * The reason in the locale's language, else the first one sent.
     */
    public String getReason(Locale locale) {
        if (reasons == null || reasons.isEmpty()) {
            return "";
        }
        String reason = reasons.get(locale.getLanguage());
        return reason != null ? reason : reasons.values().iterator().next();
    }

    public int getLimitTime() {
        return limitTime;
    }
}
