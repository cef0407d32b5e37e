package com.quavivik.ralnotor.business.speaklist.vo;

import java.io.Serializable;

/**
 * One user's entry of a group's speak list: the user, the speak-type bits the user holds and, in a notify, the
 * operation on them (1 adds the bits, 2 removes them, 3 replaces them, 4 clears every user).
 */
public class SpeakListItemVo implements Serializable {
    private int userId;
    private int speakType;
    private int operateType;

    public int getUserId() {
        return userId;
    }

    public int getSpeakType() {
        return speakType;
    }

    public int getOperateType() {
        return operateType;
    }
}
