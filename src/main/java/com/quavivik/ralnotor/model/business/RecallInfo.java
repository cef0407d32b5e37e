package com.quavivik.ralnotor.model.business;

import com.quavivik.ralnotor.model.business.MessageVo;
import java.io.Serializable;

public class RecallInfo implements Serializable {
    private long operatorId;
    private long recallTime;
    private long serverMsgId;
    private MessageVo.DOMAIN subjectDomain;
    private long subjectId;
    private int unreadMessageCount;

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public long getRecallTime() {
        return recallTime;
    }

    public void setRecallTime(long recallTime) {
        this.recallTime = recallTime;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(long serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public MessageVo.DOMAIN getSubjectDomain() {
        return subjectDomain;
    }

    public void setSubjectDomain(MessageVo.DOMAIN subjectDomain) {
        this.subjectDomain = subjectDomain;
    }

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
