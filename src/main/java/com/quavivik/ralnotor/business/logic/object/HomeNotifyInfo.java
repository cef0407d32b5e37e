/*
 * Carries a NotifyType and a RecallInfo, both null until set.
 */
package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.model.business.RecallInfo;

public class HomeNotifyInfo
{
    private NotifyType type;
    private RecallInfo recallInfo;
    
    public NotifyType getType() {
        return this.type;
    }
    
    public void setType(final NotifyType type) {
        this.type = type;
    }
    
    public RecallInfo getRecallInfo() {
        return this.recallInfo;
    }
    
    public void setRecallInfo(final RecallInfo recallInfo) {
        this.recallInfo = recallInfo;
    }
    
    /**
     * There are three kinds. recallInfo is a separate field, so setting the type to Recall does
     * not fill it.
     */
    public enum NotifyType
    {
        Reload, 
        CacheChanged, 
        Recall;
    }
}
