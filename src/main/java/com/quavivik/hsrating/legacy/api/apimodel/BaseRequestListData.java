package com.quavivik.hsrating.legacy.api.apimodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A response whose payload is a list: the entries of this page and how many there are.
 */
public class BaseRequestListData<T> extends BaseRequestData {

    private int totalCount;

    private List<T> datas = new ArrayList<>();

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }
}
