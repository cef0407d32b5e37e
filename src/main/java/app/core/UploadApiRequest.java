package app.core;

import org.apache.http.HttpEntity;

/**
 * A POST that uploads files: its params, files among them, are sent as a multipart form unless
 * an entity is given.
 */
public class UploadApiRequest extends APIRequest {

    private HttpEntity httpEntity;

    public UploadApiRequest(String url, String path) {
        super(url, path);
    }

    public HttpEntity getHttpEntity() {
        return httpEntity;
    }
}
