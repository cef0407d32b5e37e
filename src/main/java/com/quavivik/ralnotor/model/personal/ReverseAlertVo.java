package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;

public class ReverseAlertVo implements Serializable {
    private Data data;
    private String message;
    private int status;
    private boolean success;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The state of the user's reserved class that my page marks: 1 about to start, 2 in class, other values none. */
    public static class Data implements Serializable {
        private int alertType;

        public int getAlertType() {
            return alertType;
        }
    }
}
