/*
 * Mutable holder of four display strings, each with a getter and a setter. All four are null until
 * set, since only the default constructor exists.
 */
package app.core;

public class ProfileInfo {
    private String title;
    private String name;
    private String avatar;
    private String url;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
