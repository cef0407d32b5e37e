package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of promoters (or of applications to promote): its rows, whether another page follows, and how many there are
 * in all.
 */
public class PromoterPageListVo implements Serializable {
    private List<PromoterUserVo> items = new ArrayList<>();
    private boolean nextPage;
    private int total;

    public List<PromoterUserVo> getItems() {
        return items;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public int getTotal() {
        return total;
    }
}
