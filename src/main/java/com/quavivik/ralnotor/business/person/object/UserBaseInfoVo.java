package com.quavivik.ralnotor.business.person.object;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A user's name, nickname and avatar, as content and programme responses give their creator.
 */
@Keep
public class UserBaseInfoVo implements Serializable {

    private String userName;

    private String nickName;

    private String avatar;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
