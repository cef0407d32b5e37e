/*
 * Bundles data about one sale: a long sale id, an operator id, a sale type, a list of
 * UserInfoItem, a SalesDetailVo and a SalesUserInfo. The accessors store and return references as
 * given, with no copying or checks.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;

import com.quavivik.ralnotor.business.sales.object.SalesDetailVo;
import com.quavivik.ralnotor.model.business.UserInfoItem;

import java.util.List;


@Keep
public class SalesInfo {

    /**
     * The sale id is a long while the operator id and type are ints, so mixing them in arithmetic
     * needs a widening or a narrowing cast.
     */
    private long liveSaleId;
    private int operatorId;
    private int liveSaleType;

    /**
     * Null until set. The getter returns this same list object, so changes made to it by any
     * holder show here.
     */
    private List<UserInfoItem> uerInfoItems;

    private SalesDetailVo salesDetailVo;

    /**
     * SalesUserInfo is used without an import, so it resolves to a class in this package.
     */
    private SalesUserInfo salesUserInfo;

    public long getLiveSaleId() {
        return liveSaleId;
    }

    public void setLiveSaleId(long liveSaleId) {
        this.liveSaleId = liveSaleId;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public int getLiveSaleType() {
        return liveSaleType;
    }

    public void setLiveSaleType(int liveSaleType) {
        this.liveSaleType = liveSaleType;
    }

    public List<UserInfoItem> getUerInfoItems() {
        return uerInfoItems;
    }

    public void setUerInfoItems(List<UserInfoItem> uerInfoItems) {
        this.uerInfoItems = uerInfoItems;
    }

    public SalesDetailVo getSalesDetailVo() {
        return salesDetailVo;
    }

    public void setSalesDetailVo(SalesDetailVo salesDetailVo) {
        this.salesDetailVo = salesDetailVo;
    }

    public SalesUserInfo getSalesUserInfo() {
        return salesUserInfo;
    }

    public void setSalesUserInfo(SalesUserInfo salesUserInfo) {
        this.salesUserInfo = salesUserInfo;
    }
}
