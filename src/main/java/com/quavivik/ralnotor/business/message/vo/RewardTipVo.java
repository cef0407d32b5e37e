package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

/**
 * A tip in the chat that someone gave a reward: its text and the reward's image.
 */
public class RewardTipVo implements Serializable {
    private String rewardTip;
    private String rewardPropsImg;

    public String getRewardTip() {
        return rewardTip;
    }

    public void setRewardTip(String rewardTip) {
        this.rewardTip = rewardTip;
    }

    public String getRewardPropsImg() {
        return rewardPropsImg;
    }

    public void setRewardPropsImg(String rewardPropsImg) {
        this.rewardPropsImg = rewardPropsImg;
    }
}
