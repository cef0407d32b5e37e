package com.quavivik.ralnotor.business.tgroup.fission.object;

import com.quavivik.ralnotor.model.business.group.ChargeGroupVo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's charged groups (the lessons a fission activity can be made for): the groups, the timeline to
 * send with the next page's request and whether there is one.
 */
public class ChargeGroupListResVo implements Serializable {
    private List<ChargeGroupVo> items;
    private long timeline;
    private boolean nextPage;

    public List<ChargeGroupVo> getItems() {
        return items;
    }

    public long getTimeline() {
        return timeline;
    }

    public boolean isNextPage() {
        return nextPage;
    }
}
