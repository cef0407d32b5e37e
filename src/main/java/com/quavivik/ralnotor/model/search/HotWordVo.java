package com.quavivik.ralnotor.model.search;

import java.io.Serializable;

public class HotWordVo implements Serializable {
    private String message;
    private int status;
    private HotWordData data;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public HotWordData getData() {
        return data;
    }
}
