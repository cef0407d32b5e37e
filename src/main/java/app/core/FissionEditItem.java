package app.core;

/**
 * A value the user put on an invitation card: the bind id of the template element it fills, and
 * its text or image url.
 */
public class FissionEditItem {
    private final int bindId;
    private String text;
    private String url;

    public FissionEditItem(int bindId) {
        this.bindId = bindId;
    }

    public int getBindId() {
        return bindId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
