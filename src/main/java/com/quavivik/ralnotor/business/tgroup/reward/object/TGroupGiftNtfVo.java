package com.quavivik.ralnotor.business.tgroup.reward.object;

import com.quavivik.ralnotor.model.business.UserInfoItem;
import java.io.Serializable;
import java.util.List;

public class TGroupGiftNtfVo implements Serializable {
    private int giftId;
    private String giftInfo;
    private int giftNum;
    private int presenterUserId;
    private UserInfoItem presenterUserInfo;
    private int receiverUserId;
    private UserInfoItem receiverUserInfo;
    private List<UserInfoItem> userInfoItems;
    private PropsSimpleVo propsSimpleVo;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(String giftInfo) {
        this.giftInfo = giftInfo;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getPresenterUserId() {
        return presenterUserId;
    }

    public void setPresenterUserId(int presenterUserId) {
        this.presenterUserId = presenterUserId;
    }

    public UserInfoItem getPresenterUserInfo() {
        return presenterUserInfo;
    }

    public void setPresenterUserInfo(UserInfoItem presenterUserInfo) {
        this.presenterUserInfo = presenterUserInfo;
    }

    public int getReceiverUserId() {
        return receiverUserId;
    }

    public void setReceiverUserId(int receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public UserInfoItem getReceiverUserInfo() {
        return receiverUserInfo;
    }

    public void setReceiverUserInfo(UserInfoItem receiverUserInfo) {
        this.receiverUserInfo = receiverUserInfo;
    }

    public List<UserInfoItem> getUserInfoItems() {
        return userInfoItems;
    }

    public void setUserInfoItems(List<UserInfoItem> userInfoItems) {
        this.userInfoItems = userInfoItems;
    }

    public PropsSimpleVo getPropsSimpleVo() {
        return propsSimpleVo;
    }

    public void setPropsSimpleVo(PropsSimpleVo propsSimpleVo) {
        this.propsSimpleVo = propsSimpleVo;
    }
}
