package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

/**
 * The server's answer to accepting or refusing a group invitation; ret tells why it failed.
 */
public class TGroupInviteProccessResVo implements Serializable {
    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
