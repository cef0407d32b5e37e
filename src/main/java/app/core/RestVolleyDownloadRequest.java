package app.core;

/**
 * A request that a RestVolleyDownload sent: its URL and the tag it was given.
 */
public class RestVolleyDownloadRequest {

    private final String url;
    private final Object tag;

    public RestVolleyDownloadRequest(String url, Object tag) {
        this.url = url;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }
}
