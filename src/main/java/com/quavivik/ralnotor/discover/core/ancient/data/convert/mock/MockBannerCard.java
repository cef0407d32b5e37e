package com.quavivik.ralnotor.discover.core.ancient.data.convert.mock;

import java.util.List;

/** A banner or icon-grid card: its cells are MockBannerItems. */
public class MockBannerCard extends BaseCard {
    private List<MockBannerItem> items;

    public void setItems(List<MockBannerItem> items) {
        this.items = items;
    }
}
