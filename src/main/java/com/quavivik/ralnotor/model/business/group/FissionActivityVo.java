package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;

/**
 * The fission activity of a paid group: its id, its end date (in the API's form) and how many
 * people followed it.
 */
public class FissionActivityVo implements Serializable {
    private int activityId;
    private String endDate;
    private int followedCount;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getFollowedCount() {
        return followedCount;
    }
}
