package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * A share card sent in a chat: what kind of page it shares (1 personal, 2 group, 3 a record or
 * topic), its title, description, image and link. Parsed from and written to the message content
 * as JSON.
 */
public class ShareVo implements Serializable {
    private int type;
    private String shareTitle;
    private String description;
    private String imageUrl;
    private String link;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
