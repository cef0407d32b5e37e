package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.business.logic.object.SalesInfo;
import java.io.Serializable;

public class TGroupLiveSaleNotifyVo implements Serializable {
    private int groupId;
    private int liveSaleType;
    private SalesInfo salesInfo;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getLiveSaleType() {
        return liveSaleType;
    }

    public void setLiveSaleType(int liveSaleType) {
        this.liveSaleType = liveSaleType;
    }

    public SalesInfo getSalesInfo() {
        return salesInfo;
    }

    public void setSalesInfo(SalesInfo salesInfo) {
        this.salesInfo = salesInfo;
    }
}
