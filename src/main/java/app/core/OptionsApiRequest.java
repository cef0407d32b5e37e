package app.core;

/**
 * An OPTIONS request: a base url joined with a path, its params in the query.
 */
public class OptionsApiRequest extends APIRequest {

    public OptionsApiRequest(String url, String path) {
        super(url, path);
    }
}
