package app.core;

/**
 * A PUT request: a base url joined with a path, sent with its params as a form, or its body.
 */
public class PutApiRequest extends APIRequest {

    public PutApiRequest(String url, String path) {
        super(url, path);
    }
}
