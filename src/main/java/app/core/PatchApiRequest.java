package app.core;

/**
 * A PATCH request: a base url joined with a path, sent with its params as a form, or its body.
 */
public class PatchApiRequest extends APIRequest {

    public PatchApiRequest(String url, String path) {
        super(url, path);
    }
}
