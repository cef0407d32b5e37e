package com.quavivik.ralnotor.model.search;

import java.io.Serializable;

public class HotWordVo implements Serializable {
    private String message;
    private int status;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
