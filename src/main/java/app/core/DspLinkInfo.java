/*
 * Plain holder for a link's title, URL and type strings, each null until set; the type is a free
 * string with no checks.
 */
package app.core;

/**
 * 链接参数：名称，url，类型
 */

public class DspLinkInfo {
    private String title;
    private String url;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
