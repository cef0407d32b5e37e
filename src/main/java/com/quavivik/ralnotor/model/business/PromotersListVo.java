package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the seller's products to promote (promoting or not yet promoted): its rows and whether another page
 * follows.
 */
public class PromotersListVo implements Serializable {
    private List<PromotersItemVo> items = new ArrayList<>();
    private boolean nextPage;

    public List<PromotersItemVo> getItems() {
        return items;
    }

    public boolean isNextPage() {
        return nextPage;
    }
}
