package com.quavivik.ralnotor.business.tgroup.live.model;

import java.io.Serializable;

public class UploadInfo implements Serializable {
    public String host;
    public String key;
    public String token;
}
