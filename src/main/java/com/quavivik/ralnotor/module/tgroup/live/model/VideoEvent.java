/*
 * Event for group and user video state changes, with codes 4 to 11 and some optional details: the
 * user's media record, how a video was closed and who closed it. The constructors set only the
 * code and the user. Close type, operator id and operator name are filled in afterwards through
 * setters and stay null or 0 until then.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;

import app.core.KeepModel;
import app.core.Event;

@KeepModel
public class VideoEvent extends Event {

    // 群内视频打开
    public static final int GROUP_VIDEO_OPEN = 4;
    // 群内视频关闭
    public static final int GROUP_VIDEO_CLOSE = 5;
    // 用户视频关闭
    public static final int USER_VIDEO_CLOSE = 6;

    // 群内视频打开
    public static final int GROUP_LOCAL_VIDEO_OPEN = 7;
    // 群内视频关闭
    public static final int GROUP_LOCAL_VIDEO_CLOSE = 8;

    // 视频暂停
    public static final int VIDEO_PAUSE = 9;
    // 视频恢复
    public static final int VIDEO_RESUME = 10;
    // 视频解除注册
    public static final int VIDEO_UNREGISTER = 11;

    /**
     * Stays null unless setCloseType is called after construction.
     */
    public enum CloseType {
        Normal,
        Passive,
        Timeout,
    }

    TGroupMediaUserVo userVo;
    private CloseType closeType;
    private int operateId;
    private String operateName;

    /**
     * Used for codes that carry no user; getUserVo then returns null.
     */
    public VideoEvent(int code) {
        super(code);
    }

    public VideoEvent(int code, TGroupMediaUserVo userVo) {
        super(code);
        this.userVo = userVo;
    }

    public TGroupMediaUserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(TGroupMediaUserVo userVo) {
        this.userVo = userVo;
    }

    public CloseType getCloseType() {
        return closeType;
    }

    public void setCloseType(CloseType closeType) {
        this.closeType = closeType;
    }

    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }

    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }
}
