package com.quavivik.framework.api.request;

import app.core.PostEntityRequest;

/**
 * A POST: the entity when one is set, else the parameters as a form.
 */
public class APIPostRequest extends APIHttpEntityRequest implements PostEntityRequest {

    public APIPostRequest(String hostName, String subPath) {
        super(hostName, subPath);
    }
}
