package com.quavivik.ralnotor.business.person.object;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a fans search: how many fans match in all, and the users of this page.
 */
public class SearchFansVo implements Serializable {
    private int totalCount;
    private List<SearchFansItemVo> userInfoList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<SearchFansItemVo> getUserInfoList() {
        return userInfoList;
    }
}
