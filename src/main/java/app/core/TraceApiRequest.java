package app.core;

/**
 * A TRACE request: a base url joined with a path, its params in the query.
 */
public class TraceApiRequest extends APIRequest {

    public TraceApiRequest(String url, String path) {
        super(url, path);
    }
}
