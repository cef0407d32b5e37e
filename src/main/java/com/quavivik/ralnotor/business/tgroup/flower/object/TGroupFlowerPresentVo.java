package com.quavivik.ralnotor.business.tgroup.flower.object;

import com.quavivik.ralnotor.model.business.UserInfoItem2;
import java.io.Serializable;
import java.util.List;

public class TGroupFlowerPresentVo implements Serializable {
    private int flower;
    private String json;
    private int operateUserId;
    private UserInfoItem2 presenterUserInfo;
    private UserInfoItem2 receiverUserInfo;
    private int recvFlower;
    private List<UserInfoItem2> userBaseInfoVo2List;
    private int userId;

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(int operateUserId) {
        this.operateUserId = operateUserId;
    }

    public UserInfoItem2 getPresenterUserInfo() {
        return presenterUserInfo;
    }

    public void setPresenterUserInfo(UserInfoItem2 presenterUserInfo) {
        this.presenterUserInfo = presenterUserInfo;
    }

    public UserInfoItem2 getReceiverUserInfo() {
        return receiverUserInfo;
    }

    public void setReceiverUserInfo(UserInfoItem2 receiverUserInfo) {
        this.receiverUserInfo = receiverUserInfo;
    }

    public int getRecvFlower() {
        return recvFlower;
    }

    public void setRecvFlower(int recvFlower) {
        this.recvFlower = recvFlower;
    }

    public List<UserInfoItem2> getUserBaseInfoVo2List() {
        return userBaseInfoVo2List;
    }

    public void setUserBaseInfoVo2List(List<UserInfoItem2> userBaseInfoVo2List) {
        this.userBaseInfoVo2List = userBaseInfoVo2List;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
