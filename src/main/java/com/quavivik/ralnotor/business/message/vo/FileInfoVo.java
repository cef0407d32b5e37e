package com.quavivik.ralnotor.business.message.vo;

import java.io.Serializable;

public class FileInfoVo implements Serializable {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
