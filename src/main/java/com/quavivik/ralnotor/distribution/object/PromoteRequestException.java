package com.quavivik.ralnotor.distribution.object;

/**
 * A failed promoter request: which request failed (code; 1 for the promoter list), and the server's error code
 * (result) and message.
 */
public class PromoteRequestException extends Exception {
    private final int code;
    private final Integer result;

    public PromoteRequestException(int code, Integer result, String message) {
        super(message);
        this.code = code;
        this.result = result;
    }

    public PromoteRequestException(Integer result, String message) {
        this(0, result, message);
    }

    public int getCode() {
        return code;
    }

    public Integer getResult() {
        return result;
    }
}
