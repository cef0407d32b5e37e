package com.quavivik.ralnotor.business.logic.object;

import com.quavivik.ralnotor.model.business.MessageVo;
import java.io.Serializable;
import java.util.List;

public class LastOneMsgInfo implements Serializable {
    private int id;
    private List<MessageVo> messageVoList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<MessageVo> getMessageVoList() {
        return messageVoList;
    }

    public void setMessageVoList(List<MessageVo> messageVoList) {
        this.messageVoList = messageVoList;
    }
}
