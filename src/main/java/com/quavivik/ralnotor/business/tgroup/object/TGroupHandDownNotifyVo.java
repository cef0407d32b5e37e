package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.io.Serializable;
import java.util.List;

/**
 * A hand-down notice: the users whose hands went down.
 */
public class TGroupHandDownNotifyVo implements Serializable {
    private List<TGroupUserVo> users;

    public List<TGroupUserVo> getUsers() {
        return users;
    }

    public void setUsers(List<TGroupUserVo> users) {
        this.users = users;
    }
}
