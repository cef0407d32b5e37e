package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;
import java.util.Set;

public class FullFocusVo implements Serializable {
    private String message;
    private boolean success;
    private Set<Integer> data;
    private int status;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public Set<Integer> getData() {
        return data;
    }

    public void setData(Set<Integer> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
