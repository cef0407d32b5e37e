/*
 * Carries one notification: its NotifyType, a text and a long id. Until set, the type and text
 * read null and the id reads 0.
 */
package com.quavivik.ralnotor.business.logic.object;

public class DiscussNotifyInfo
{
    private NotifyType type;
    private String text;
    private long notifyId;
    
    public NotifyType getType() {
        return this.type;
    }
    
    public void setType(final NotifyType type) {
        this.type = type;
    }
    
    public String getText() {
        return this.text;
    }
    
    public void setText(final String text) {
        this.text = text;
    }
    
    public long getNotifyId() {
        return this.notifyId;
    }
    
    public void setNotifyId(final long notifyId) {
        this.notifyId = notifyId;
    }
    
    /**
     * There are five kinds. name() and valueOf(String) must match these identifiers exactly as
     * spelled, letter case included.
     */
    public enum NotifyType
    {
        ModifyTopic, 
        Kickoff, 
        Refesh, 
        ModifyNickName, 
        AddFriend;
    }
}
