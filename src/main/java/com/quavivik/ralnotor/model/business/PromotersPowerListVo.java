package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the seller's promoters of one level that may promote a product, each marked when it promotes it already,
 * and whether another page follows.
 */
public class PromotersPowerListVo implements Serializable {
    private List<PromoterInfoVo> items = new ArrayList<>();
    private boolean nextPage;

    public List<PromoterInfoVo> getPromoterInfoVoList() {
        return items;
    }

    public boolean isNextPage() {
        return nextPage;
    }
}
