package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A relayed video in a live class: who started it, its kind, its address and whether the address works.
 */
public class TGroupRelayVideoVo {
    private int operatorId;
    private int relayVideoType;
    private String relayUrl;
    private boolean urlAvailable;

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public int getRelayVideoType() {
        return relayVideoType;
    }

    public void setRelayVideoType(int relayVideoType) {
        this.relayVideoType = relayVideoType;
    }

    public String getRelayUrl() {
        return relayUrl;
    }

    public void setRelayUrl(String relayUrl) {
        this.relayUrl = relayUrl;
    }

    public boolean isUrlAvailable() {
        return urlAvailable;
    }

    public void setUrlAvailable(boolean urlAvailable) {
        this.urlAvailable = urlAvailable;
    }
}
