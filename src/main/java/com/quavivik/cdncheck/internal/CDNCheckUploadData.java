/*
 * A serializable record of one CDN check result, with JSON field names set by Gson annotations:
 * host, server IP, HTTP status, freshness flag, app version, server and local DNS addresses. The
 * nested Builder fills one instance in place, and build() hands back that same object, so setter
 * calls made after build() still change it.
 */
package com.quavivik.cdncheck.internal;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CDNCheckUploadData implements Serializable {
    @SerializedName("host")
    public String host;
    @SerializedName("s_ip")
    public String serverIP;
    @SerializedName("sc_status")
    public int httpCode;
    @SerializedName("verify_fresh")
    public boolean isFresh;
    @SerializedName("ver")
    public String appVersion;
    @SerializedName("server")
    public String server;
    @SerializedName("ldns_ip")
    public List<String> localDns = new ArrayList<String>();

    public static class Builder {
        CDNCheckUploadData data;

        public Builder() {
            data = new CDNCheckUploadData();
        }

        public Builder setHost(String host) {
            data.host = host;
            return this;
        }

        public Builder setHttpCode(int httpCode) {
            data.httpCode = httpCode;
            return this;
        }

        public Builder setServerIP(String serverIP) {
            data.serverIP = serverIP;
            return this;
        }

        /**
         * Appends in call order and keeps duplicates, so adding the same IP twice puts it in the
         * array twice.
         */
        public Builder addLocalDns(String ip) {
            data.localDns.add(ip);
            return this;
        }

        public Builder setFresh(boolean fresh) {
            data.isFresh = fresh;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            data.appVersion = appVersion;
            return this;
        }

        public Builder setServer(String server) {
            data.server = server;
            return this;
        }
        
        public CDNCheckUploadData build(){
            return data;
        }

    }
}
