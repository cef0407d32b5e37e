/*
 * Wraps the JSON array under key list as GroupRecentItem objects and can flatten it into a list of
 * group ids.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;


@Keep
public class GroupRecentListData {
    @Expose
    @SerializedName("list")
    private List<GroupRecentItem> groupRecentItemList = null;

    public List<GroupRecentItem> getGroupRecentItemList() {
        return groupRecentItemList;
    }

    public void setGroupRecentItemList(List<GroupRecentItem> groupRecentItemList) {
        this.groupRecentItemList = groupRecentItemList;
    }

    /**
     * Returns null, not an empty list, when no list was set. Otherwise it builds a new list in
     * item order and keeps duplicates, so ids 5, 9, 5 give [5, 9, 5]. A null element throws
     * NullPointerException.
     */
    public List<Integer> getGroupIdList() {
        if (groupRecentItemList == null) {
            return null;
        }

        List<Integer> intList = new ArrayList<Integer>();
        for (GroupRecentItem groupRecentItem : groupRecentItemList) {
            intList.add(groupRecentItem.getGroupId());
        }

        return intList;
    }
}
