/*
 * Empty success and failure hooks for HTTP responses, left for subclasses to override.
 */
package app.core;

import com.quavivik.ocs.player.common.http.HttpResponse;

public class HttpCallback2<T> {

    public void onSuccess(HttpResponse<T> response){
        
    }

    public void onFailure(int code, String msg){
        
    }
}
