// Stand-in for the Weibo share SDK (not served): the fields every share object carries, under the names the code uses.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {

    /** Identifier. */
    public String ᐝ;
    /** Title. */
    public String ˊॱ;
    /** Description. */
    public String ॱˊ;
    /** Link. */
    public String ॱॱ;
}
