package com.quavivik.restvolley.webapi;

import java.io.Serializable;

/**
 * Base of the response models that carry a status code and message; a model says which code
 * means success.
 */
public abstract class RestVolleyModel implements Serializable {

    public abstract int successCode();

    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);
}
