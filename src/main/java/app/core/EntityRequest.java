package app.core;

import org.apache.http.HttpEntity;

/**
 *
 * httpEntity: request body
 * contentType: content type of the request body
 *
 */
@Deprecated
public interface EntityRequest {

    /**
     * A null entity makes ApiRequester send the request params instead.
     */
    public void setHttpEntity(HttpEntity entity);

    public HttpEntity getHttpEntity();

    public void setContentType(String contentType);

    public String getContentType();
}
