package com.quavivik.ralnotor.model.business.group;

import java.io.Serializable;

/**
 * A paid group that a fission activity can be made for: its name, price, members, id, page and
 * the activity that it has, if any.
 */
public class ChargeGroupVo implements Serializable {
    private long groupId;
    private String name;
    private double price;
    private int memberCount;
    private String pageUrl;
    private FissionActivityVo activityVo;

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public FissionActivityVo getActivityVo() {
        return activityVo;
    }

    public void setActivityVo(FissionActivityVo activityVo) {
        this.activityVo = activityVo;
    }
}
