/*
 * Plain value holder describing how one group message is displayed: the group, server message and
 * sender it came from, the text to show, and whether it is ordinary text, mentions the reader or
 * mentions everyone. Setters fill it and getters read it back, with no checks on any value.
 */
package com.quavivik.ralnotor.group.ui.content.message;

public class GroupContentMessageShowVo {

    public enum GroupContentMessageShowType {
        /**
         * 普通文本
         */
        GROUP_CONTENT_MESSAGE_SHOW_TYPE_TEXT,
        /**
         * @我
         */
        GROUP_CONTENT_MESSAGE_SHOW_TYPE_AT_ME,
        /**
         * @所有人
         */
        GROUP_CONTENT_MESSAGE_SHOW_TYPE_AT_ALL,
    }

    private long groupId;
    private long serverMsgId;
    private long userId;
    private String userNick;
    /**
     * Typed as CharSequence rather than String, so a styled Spanned value can be stored without
     * losing its spans.
     */
    private CharSequence messageShowText;
    private GroupContentMessageShowType messageShowType;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public CharSequence getMessageShowText() {
        return messageShowText;
    }

    public void setMessageShowText(CharSequence messageShowText) {
        this.messageShowText = messageShowText;
    }

    public GroupContentMessageShowType getMessageShowType() {
        return messageShowType;
    }

    public void setMessageShowType(GroupContentMessageShowType messageShowType) {
        this.messageShowType = messageShowType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Debug string listing every field; the message text is appended through its toString, so
        // any styling spans do not appear here.
        return "GroupContentMessageShowVo{" +
                "groupId=" + groupId +
                ", serverMsgId=" + serverMsgId +
                ", userId='" + userId + '\'' +
                ", userNick='" + userNick + '\'' +
                ", messageShowText=" + messageShowText +
                ", messageShowType=" + messageShowType +
                '}';
    }
}
