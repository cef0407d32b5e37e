package com.quavivik.ralnotor.business.tgroup.reward.object;

import java.io.Serializable;
import java.util.List;

/**
 * What a finished live class earned, as the server sends it: the number of rewards, the revenue
 * and the counts of each prop given.
 */
public class VideoRewordInfoVo implements Serializable {
    private int rewardCnt;
    private double revenue;
    private List<PropsStatisticsVo> props;

    public int getRewardCnt() {
        return rewardCnt;
    }

    public double getRevenue() {
        return revenue;
    }

    public List<PropsStatisticsVo> getProps() {
        return props;
    }
}
