package com.quavivik.interfaces.http.hj;

import java.io.Serializable;

/**
 * A parsed API response: its code (0 for success) and message; subclasses say where in the JSON
 * each lies and add the payload.
 */
public abstract class AbsRequestData implements Serializable {

    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getMessage();

    public abstract void setMessage(String message);
}
