package com.quavivik.account.bi;

import java.util.HashMap;

/**
 * One step of a login that is reported when it fails: the step's node name, the request url, the
 * data sent and, on error, the error details (with the network state added before upload).
 */
public class AccountBIErrorCodeModel {
    private String nodeName;
    private String URL;
    private String networkTransferData;
    private HashMap<String, Object> errorInfoMap;

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String url) {
        this.URL = url;
    }

    public String getNetworkTransferData() {
        return networkTransferData;
    }

    public void setNetworkTransferData(String networkTransferData) {
        this.networkTransferData = networkTransferData;
    }

    /** Null unless the step failed. */
    public HashMap<String, Object> getErrorInfoMap() {
        return errorInfoMap;
    }

    public void setErrorInfoMap(HashMap<String, Object> errorInfoMap) {
        this.errorInfoMap = errorInfoMap;
    }
}
