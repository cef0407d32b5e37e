/*
 * Pairs a start and an end server message id with a MessageVo. The ids read 0 and the MessageVo
 * null until set. Nothing links start to end, so either order can be stored.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;

import com.quavivik.ralnotor.model.business.MessageVo;


@Keep
public class MessageSlipInfo {
    private int startMessageServerId;
    private int endMessageServerId;

    private MessageVo messageVo;

    public int getStartMessageServerId() {
        return startMessageServerId;
    }

    public void setStartMessageServerId(int startMessageServerId) {
        this.startMessageServerId = startMessageServerId;
    }

    public int getEndMessageServerId() {
        return endMessageServerId;
    }

    public void setEndMessageServerId(int endMessageServerId) {
        this.endMessageServerId = endMessageServerId;
    }

    public MessageVo getMessageVo() {
        return messageVo;
    }

    public void setMessageVo(MessageVo messageVo) {
        this.messageVo = messageVo;
    }
}
