package com.quavivik.framework.api.model;

import java.io.Serializable;

/**
 * An API answer with a status code; a code other than success makes ApiRequester treat the token
 * as possibly expired.
 */
public class BaseAPIModel implements Serializable {

    public static final int SUCCESS_CODE = 0;

    private int code;

    public int getCode() {
        return code;
    }

    public boolean isSuccessCode(int code) {
        return code == SUCCESS_CODE;
    }
}
