/*
 * Gson-mapped holder of four server strings whose JSON keys match the field names. Fields missing
 * from the JSON stay null, and the setters let code build or change a config without parsing.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class ServerConfig {
    @SerializedName("host")
    private String host;
    @SerializedName("rootUrl")
    private String rootUrl;
    @SerializedName("url")
    private String url;
    @SerializedName("id")
    private String id;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
