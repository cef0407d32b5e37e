// Stand-in for the Weibo share SDK (not served): a web page share.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {

    /** Default text. */
    public String defaultText;
    /** Thumbnail bytes. */
    public byte[] thumbData;
}
