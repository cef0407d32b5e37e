package app.core;

/**
 * A GET request: a base url joined with a path, sent with its params as the query.
 */
public class PlainApiRequest extends APIRequest {

    public PlainApiRequest(String url, String path) {
        super(url, path);
    }
}
