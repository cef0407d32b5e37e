package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.io.Serializable;
import java.util.List;

/**
 * The hand-up queue of a live class: the users with a hand up and, per uid, the hand-up entry.
 */
public class TGroupHandListVo implements Serializable {
    private List<TGroupUserVo> users;
    private List<TGroupHandUpVo> handups;

    public List<TGroupUserVo> getUsers() {
        return users;
    }

    public void setUsers(List<TGroupUserVo> users) {
        this.users = users;
    }

    public List<TGroupHandUpVo> getHandups() {
        return handups;
    }

    public void setHandups(List<TGroupHandUpVo> handups) {
        this.handups = handups;
    }
}
