package app.core;

import org.apache.http.HttpEntity;

/**
 * A POST request that sends the given entity as its body.
 */
public class HttpEntityApiRequest extends APIRequest {

    private HttpEntity httpEntity;

    public HttpEntityApiRequest(String url, String path, HttpEntity httpEntity) {
        super(url, path);
        this.httpEntity = httpEntity;
    }

    public HttpEntity getHttpEntity() {
        return httpEntity;
    }
}
