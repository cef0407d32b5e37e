/*
 * Mutable holder passed to native calls; doDecrypt reads data and sets errorCode when data is
 * empty.
 */
package com.quavivik.hjdecrypt.sdk.model;

public class JNIDecryptModel {
    public int errorCode;
    public long period;
    public String pubKey;
    public String priKey;
    public String dataVerion = null;
    public String data;
    public String path;
    public boolean isEncrypt;
    public String key;
    public String ming;
    public String encrypt;
}
