package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class RatingLimitedListVo implements Serializable {
    private String message;
    private int status;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
