package com.quavivik.share.model;

import java.io.Serializable;

/**
 * Media attached to a share: its address and its length.
 */
public class BaseShareMedia implements Serializable {

    /**
     * Media address.
     */
    public String url;

    /**
     * Media duration.
     */
    public int duration = 1;
}
