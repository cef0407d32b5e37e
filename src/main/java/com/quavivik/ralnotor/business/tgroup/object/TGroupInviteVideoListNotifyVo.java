package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;
import java.util.List;

/**
 * The whole list of users invited to show their video, pushed in place of the earlier one.
 */
public class TGroupInviteVideoListNotifyVo implements Serializable {
    private List<TGroupActiveUserVo> users;

    public List<TGroupActiveUserVo> getUsers() {
        return users;
    }

    public void setUsers(List<TGroupActiveUserVo> users) {
        this.users = users;
    }
}
