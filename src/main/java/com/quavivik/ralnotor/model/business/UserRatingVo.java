package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

public class UserRatingVo implements Serializable {
    private String message;
    private int status;
    private UserRatingInfo data;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public UserRatingInfo getData() {
        return data;
    }
}
