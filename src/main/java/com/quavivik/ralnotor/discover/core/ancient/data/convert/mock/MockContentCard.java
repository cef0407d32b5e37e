package com.quavivik.ralnotor.discover.core.ancient.data.convert.mock;

import java.util.List;

/** A content card: a header, its content cells and a footer. */
public class MockContentCard<T> extends BaseCard {
    private HeaderEntity header;
    private FooterEntity footer;
    private List<T> items;

    public HeaderEntity getHeader() {
        return header;
    }

    public void setHeader(HeaderEntity header) {
        this.header = header;
    }

    public FooterEntity getFooter() {
        return footer;
    }

    public void setFooter(FooterEntity footer) {
        this.footer = footer;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
