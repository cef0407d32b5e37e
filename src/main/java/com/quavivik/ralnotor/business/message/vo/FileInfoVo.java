package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

public class FileInfoVo implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
