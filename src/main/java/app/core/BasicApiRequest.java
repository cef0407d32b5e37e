package app.core;

/**
 * A HEAD request: a base url joined with a path, its params in the query.
 */
public class BasicApiRequest extends APIRequest {

    public BasicApiRequest(String url, String path) {
        super(url, path);
    }
}
