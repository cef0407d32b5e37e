package com.quavivik.ralnotor.personal.vo;

import java.io.Serializable;

/**
 * One message of a home page timeline: who posted it, the message's id and time, and the content
 * it shows (a video: its live status 0 forecast, 10 live, 11 replay). Its content carries a valid
 * status: 1 for a message that is still shown.
 */
public class HomePageItem implements Serializable {
    private ContentInfo contentInfo;
    private UserInfoVO userInfo;
    private MessageInfo messageInfo;

    public UserInfoVO getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoVO userInfo) {
        this.userInfo = userInfo;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public static class ContentInfo implements Serializable {
        private int validStatus;
        private ContentDetail contentDetail;

        public ContentDetail getContentDetail() {
            return contentDetail;
        }

        public void setContentDetail(ContentDetail contentDetail) {
            this.contentDetail = contentDetail;
        }

        public int getValidStatus() {
            return validStatus;
        }

        public void setValidStatus(int validStatus) {
            this.validStatus = validStatus;
        }
    }

    public static class MessageInfo implements Serializable {
        private String msgId;
        private Long msgTime;

        public String getMsgId() {
            return msgId;
        }

        public Long getMsgTime() {
            return msgTime;
        }
    }

    public static class ContentDetail implements Serializable {
        private String videoId;
        private String videoName;
        private String coverUrl;
        private Integer liveStatus;
        private Integer liveNum;
        private Integer playCount;
        private String forecastStartDate;
        private String forecastEndDate;

        public String getVideoId() {
            return videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public Integer getLiveStatus() {
            return liveStatus;
        }

        public Integer getLiveNum() {
            return liveNum;
        }

        public Integer getPlayCount() {
            return playCount;
        }

        public String getForecastStartDate() {
            return forecastStartDate;
        }

        public String getForecastEndDate() {
            return forecastEndDate;
        }
    }
}
