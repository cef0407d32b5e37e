package com.quavivik.ralnotor.model.business;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One member of a group's member index, as the "memberIndex" and "searchMembers" group requests
 * return it: the user, the names, the identity in the group and the index letter the list is
 * grouped by. The avatar is filled in later from the user head lookup.
 */
public class GroupMemberIndexVo implements Serializable {
    private int userId;
    private String acc;
    private String nick;
    private String gnick;
    private int identify;
    private String indexTag;
    private String userAvatar;

    public int getUserId() {
        return userId;
    }

    public String getAcc() {
        return acc;
    }

    public String getNick() {
        return nick;
    }

    public String getGnick() {
        return gnick;
    }

    public int getIdentify() {
        return identify;
    }

    public String getIndexTag() {
        return indexTag;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * The name shown in the list: the group nickname, else the nickname, else the account.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(gnick)) {
            return gnick;
        }
        return !TextUtils.isEmpty(nick) ? nick : acc;
    }
}
