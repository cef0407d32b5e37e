// Stand-in for the Weibo share SDK (not served): the fields every share object carries, under the names the code uses.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

    /** Identifier. */
    public String identify;
    /** Title. */
    public String title;
    /** Description. */
    public String description;
    /** Link. */
    public String actionUrl;
}
