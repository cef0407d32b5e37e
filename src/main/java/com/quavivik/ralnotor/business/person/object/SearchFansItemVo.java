package com.quavivik.ralnotor.business.person.object;

import java.io.Serializable;

/**
 * A fan found by a search: the user, and whether they are already in the group.
 */
public class SearchFansItemVo implements Serializable {
    private int userId;
    private String avatar;
    private String nickName;
    private String userName;
    private boolean groupMember;

    public int getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroupMember() {
        return groupMember;
    }
}
