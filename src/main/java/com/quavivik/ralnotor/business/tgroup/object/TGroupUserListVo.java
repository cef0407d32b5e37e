package com.quavivik.ralnotor.business.tgroup.object;

import java.io.Serializable;
import java.util.List;

/**
 * The members of a group: how many in all, how many active, and the list.
 */
public class TGroupUserListVo implements Serializable {
    private int totalCount;
    private int activeCount;
    private List<TGroupUserListItemVo> groupUserListItemVoList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public List<TGroupUserListItemVo> getGroupUserListItemVoList() {
        return groupUserListItemVoList;
    }

    public void setGroupUserListItemVoList(List<TGroupUserListItemVo> groupUserListItemVoList) {
        this.groupUserListItemVoList = groupUserListItemVoList;
    }
}
