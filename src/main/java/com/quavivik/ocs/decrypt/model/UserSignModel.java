/*
 * Holds tenant, organization and user ids, a scope, an encrypt flag, and expiry and nonce strings
 * in public mutable fields; toString prints every field, quoting the strings but not the boolean.
 */
package com.quavivik.ocs.decrypt.model;

/**
 * ================================================
 * 用户鉴权信息
 * ================================================
 */

public class UserSignModel {
    public String tenantID;
    public String orgID;
    public String userID;
    public String scope;
    public boolean encrypt;
    public String expired;
    public String nonce;

    @Override
    public String toString() {
        return "UserSignModel{" +
                "tenantID='" + tenantID + '\'' +
                ", orgID='" + orgID + '\'' +
                ", userID='" + userID + '\'' +
                ", scope='" + scope + '\'' +
                ", encrypt=" + encrypt +
                ", expired='" + expired + '\'' +
                ", nonce='" + nonce + '\'' +
                '}';
    }
}
