/*
 * Pairs a callback for encoded-image loads with its request context. The request's id, listener
 * and source URI are read through that context. The timestamp starts at 0 and changes only through
 * setTimestamp.
 */
package app.core;

import android.net.Uri;

import com.facebook.imagepipeline.image.EncodedImage;

public class ImageRequestHolder {
    private final LoadCallback<EncodedImage> source;
    private final ImageRequestContext request;
    private long timestamp;
    
    public LoadCallback<EncodedImage> getSource() {
        return source;
    }
    
    public ImageRequestContext getRequest() {
        return request;
    }
    
    public java.lang.String getRequestId() {
        return request.getId();
    }
    
    public AppLogger getRequestOptions() {
        // Returns the context's listener, typed as AppLogger.
        return request.getListener();
    }
    
    public android.net.Uri getUri() {
        // This getter, getRequestId and getRequestOptions all read through request, so they throw
        // NullPointerException if it was constructed as null.
        return request.getImageRequest().getSourceUri();
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public ImageRequestHolder(LoadCallback<EncodedImage> source, ImageRequestContext request) {
        super();
        this.source = source;
        this.request = request;
        this.timestamp = 0L;
    }
}
