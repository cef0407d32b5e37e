/*
 * Holds a URL, a resource id and content text in public mutable fields; toString prints all three
 * quoted.
 */
package com.quavivik.ocs.decrypt.model;

public class M3u8Model {
    public String url;
    public String resourceId;
    public String content;

    @Override
    public String toString() {
        return "M3u8Model{" +
                "url='" + url + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
