package com.quavivik.ralnotor.business.tgroup.object;

import java.util.List;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

/**
 * The mic list of a live class after a change: what changed, who it concerns, the mics and the users on them.
 */
public class TGroupMicListVo {

    /** What changed on the mic list. */
    public enum Type {
        unknown, micUp, micDown, otherUp, otherDown, move, change, clear, timeout
    }

    private Type type;
    private int userId;
    /** Who made the change: the user, or the teacher acting on another member's mic. */
    private int operatorId;
    private List<TGroupMicUpVo> mics;
    private List<TGroupUserVo> users;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public List<TGroupMicUpVo> getMics() {
        return mics;
    }

    public void setMics(List<TGroupMicUpVo> mics) {
        this.mics = mics;
    }

    public List<TGroupUserVo> getUsers() {
        return users;
    }

    public void setUsers(List<TGroupUserVo> users) {
        this.users = users;
    }
}
