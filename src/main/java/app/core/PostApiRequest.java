package app.core;

/**
 * A POST request: a base url joined with a path, sent with its params as a form, or its body.
 */
public class PostApiRequest extends APIRequest {

    public PostApiRequest(String url, String path) {
        super(url, path);
    }
}
