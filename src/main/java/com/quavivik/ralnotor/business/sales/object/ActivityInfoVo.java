package com.quavivik.ralnotor.business.sales.object;

import java.io.Serializable;

/**
 * The activity a live sale of type 2 promotes: its title, cover and price as the entry shows
 * them, and the page its link opens.
 */
public class ActivityInfoVo implements Serializable {
    private String title;
    private String cover;
    private String price;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getLink() {
        return link;
    }
}
