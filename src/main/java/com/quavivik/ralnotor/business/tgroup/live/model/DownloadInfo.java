package com.quavivik.ralnotor.business.tgroup.live.model;

import java.io.Serializable;

/**
 * Where a chat file can be fetched: its storage key and download URL.
 */
public class DownloadInfo implements Serializable {
    public String key;
    public String url;
}
