package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;
import java.util.List;

public class RichText implements Serializable {
    private List<Integer> atUserIdList;
    private boolean atAll;
    private boolean atMe;

    public List<Integer> getAtUserIdList() {
        return atUserIdList;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public boolean isAtMe() {
        return atMe;
    }
}
