package com.quavivik.ralnotor.common.rxjava.exception;

/**
 * An error that an Rx chain signals with a result code and its message.
 */
public class RxException extends Exception {

    private final int result;
    private final String resultMsg;

    public RxException(int result, String resultMsg) {
        super(resultMsg);
        this.result = result;
        this.resultMsg = resultMsg;
    }

    public int getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
