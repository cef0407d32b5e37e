package com.quavivik.ralnotor.model;

import java.io.Serializable;

import java.util.List;

/**
 * The server's reply with the app configuration: status, message and the configuration entries.
 */
public class ConfigurationModel implements Serializable {
    private int status;
    private String message;
    private List<ConfigurationVO> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ConfigurationVO> getData() {
        return data;
    }

    public void setData(List<ConfigurationVO> data) {
        this.data = data;
    }
}
