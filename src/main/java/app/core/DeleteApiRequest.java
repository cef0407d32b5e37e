package app.core;

/**
 * A DELETE request: a base url joined with a path, sent with its params in the query.
 */
public class DeleteApiRequest extends APIRequest {

    public DeleteApiRequest(String url, String path) {
        super(url, path);
    }
}
