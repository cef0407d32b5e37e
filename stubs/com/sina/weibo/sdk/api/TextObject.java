// Stand-in for the Weibo share SDK (not served): a text share.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

    /** Text. */
    public String text;
}
