package com.quavivik.ralnotor.model.business;

/**
 * A user's settings in one group as the user-group table stores them: which messages show where, whether the group notifies, the user's identity in it and whether the user is muted.
 */
public class UserGroupVo {
    private long id;
    private long userId;
    private long groupId;
    private int statusShowChatMsgInLive;
    private int statusShowLiveMsgInChat;
    private int statusShowOnlyOwnerManager;
    private int statusGroupAnnouncementMsg;
    private int statusGroupCardAnnouncementMsg;
    private int statusGroupIsNotify;
    private int indentity;
    private boolean muted;


    public UserGroupVo() {
    }

    /**
     * A membership of the user in the group, with every setting at its default.
     */
    public UserGroupVo(long groupId, long userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getStatusShowChatMsgInLive() {
        return statusShowChatMsgInLive;
    }

    public void setStatusShowChatMsgInLive(int statusShowChatMsgInLive) {
        this.statusShowChatMsgInLive = statusShowChatMsgInLive;
    }

    public int getStatusShowLiveMsgInChat() {
        return statusShowLiveMsgInChat;
    }

    public void setStatusShowLiveMsgInChat(int statusShowLiveMsgInChat) {
        this.statusShowLiveMsgInChat = statusShowLiveMsgInChat;
    }

    public int getStatusShowOnlyOwnerManager() {
        return statusShowOnlyOwnerManager;
    }

    public void setStatusShowOnlyOwnerManager(int statusShowOnlyOwnerManager) {
        this.statusShowOnlyOwnerManager = statusShowOnlyOwnerManager;
    }

    public int getStatusGroupAnnouncementMsg() {
        return statusGroupAnnouncementMsg;
    }

    public void setStatusGroupAnnouncementMsg(int statusGroupAnnouncementMsg) {
        this.statusGroupAnnouncementMsg = statusGroupAnnouncementMsg;
    }

    public int getStatusGroupCardAnnouncementMsg() {
        return statusGroupCardAnnouncementMsg;
    }

    public void setStatusGroupCardAnnouncementMsg(int statusGroupCardAnnouncementMsg) {
        this.statusGroupCardAnnouncementMsg = statusGroupCardAnnouncementMsg;
    }

    public int getStatusGroupIsNotify() {
        return statusGroupIsNotify;
    }

    public void setStatusGroupIsNotify(int statusGroupIsNotify) {
        this.statusGroupIsNotify = statusGroupIsNotify;
    }

    public int getIndentity() {
        return indentity;
    }

    public void setIndentity(int indentity) {
        this.indentity = indentity;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
