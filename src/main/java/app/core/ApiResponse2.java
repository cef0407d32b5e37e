/*
 * Holds one response's result object, HTTP status code and headers as public mutable fields.
 */
package app.core;

import org.apache.http.Header;

@Deprecated
public class ApiResponse2<T> {
    public T data;
    public int code;
    public Header[] headers;
    
    public ApiResponse2(T data, int code, Header[] headers) {
        this.data = data;
        this.code = code;
        this.headers = headers;
    }
}
