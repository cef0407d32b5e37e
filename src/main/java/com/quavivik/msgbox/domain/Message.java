package com.quavivik.msgbox.domain;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A message of the message box (table HJ_MESSAGE_BOX of MessageDataBase): who it is for, what it says and where it
 * leads, until when it is shown, and whether it has been read. Handed to the message page in an intent.
 */
public class Message implements Serializable {

    private int id;
    private long userId;
    private int typeId;
    private int msgId;
    private String title;
    private String description;
    private String scheme;
    private String imageUrl;
    private String content;
    private Timestamp expiredTime;
    private Timestamp createTime = new Timestamp(System.currentTimeMillis());
    private boolean read;

    public Message(long userId, String title) {
        this.userId = userId;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Timestamp getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(Timestamp expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    /** Whether the message has been read. */
    public boolean isRead() {
        return read;
    }

    /** Marks the message read or unread. */
    public void setRead(boolean read) {
        this.read = read;
    }
}
