package com.quavivik.ralnotor.evaluate.model;

import java.io.Serializable;

/**
 * 置顶、取消置顶、投诉的结果: the server's answer to a stick, unstick or complaint: whether it was done.
 */
public class CCRatingResultVo implements Serializable {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
