package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

/**
 * Why a join application was refused (the failure message of the application, as JSON): the user's entry on the
 * group's black list, with its reason.
 */
public class TGroupJoinRefuseVo implements Serializable {
    private GroupBlackInfo groupBlackInfo;

    public GroupBlackInfo getGroupBlackInfo() {
        return groupBlackInfo;
    }

    public static class GroupBlackInfo implements Serializable {
        private String reason;

        public String getReason() {
            return reason;
        }
    }
}
