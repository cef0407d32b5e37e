package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

public class RatingTagVo implements Serializable {
    private String message;
    private int status;
    private List<RatingTagInfo> data;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<RatingTagInfo> getData() {
        return data;
    }
}
