package com.quavivik.ralnotor.model.business;

/**
 * The envelope of a server reply: status (0 for success), message, time, and the data as raw JSON text.
 */
public class BaseResponseVo {
    private int status;
    private String message;
    private String time;
    private String data;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

	public boolean isSuccess() {
		return status == 0;
	}
}
