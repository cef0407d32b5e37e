/*
 * Maps a server widget broadcast through Gson: the cmd, seq_no and data keys fill the command, the
 * sequence number and the payload. The data value is held as a string, so its contents need a
 * second parse before use.
 */
package com.quavivik.ralnotor.business.tgroup.widget.object;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;


/**
 * Description: 小工具服务端广播数据
 */
@Keep
public class WidgetBroadcastVo {
    /**
     * 命令字
     */
    @SerializedName("cmd")
    private int cmd;

    /**
     * 序列号
     */
    @SerializedName("seq_no")
    private int seqNo;

    /**
     * 小工具数据
     */
    @SerializedName("data")
    private String jsonData;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
