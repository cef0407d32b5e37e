package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;

/**
 * A member of a group in the member list: who, in which role and state, and whether active.
 */
public class TGroupUserListItemVo implements Serializable, Comparable<TGroupUserListItemVo> {
    private int userId;
    private int identity;
    private String title;
    private int status;
    private int activity;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActivity() {
        return activity;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    /** Identities in the order the member list shows them: owner, manager, temporary manager, member, guests. */
    private static final int[] IDENTITY_ORDER = {2, 1, 4, 0, 3, 5, 6};

    private static int rank(int identity) {
        for (int i = 0; i < IDENTITY_ORDER.length; i++) {
            if (IDENTITY_ORDER[i] == identity) {
                return i;
            }
        }
        return IDENTITY_ORDER.length;
    }

    /** Members compare by their identity's place in the list. */
    @Override
    public int compareTo(TGroupUserListItemVo other) {
        return Integer.compare(rank(identity), rank(other.identity));
    }
}
