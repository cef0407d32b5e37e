package app.core;

import android.net.Uri;

import app.core.ar;
import app.core.ufb78;

/**
 * Every getter except the timestamp ones reads through request, so request must not be null.
 */
public class ImageRequestHolder {
    private final ar<ufb78> source;
    private final ImageRequestContext request;
    private long timestamp;
    
    public ar<ufb78> getSource() {
        return source;
    }
    
    public ImageRequestContext getRequest() {
        return request;
    }
    
    public java.lang.String getRequestId() {
        return request.getId();
    }
    
    public AppLogger getRequestOptions() {
        return request.getLogger();
    }
    
    public android.net.Uri getUri() {
        return request.getImageRequest().getUri();
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public ImageRequestHolder(ar<ufb78> source, ImageRequestContext request) {
        super();
        this.source = source;
        this.request = request;
        // Stays 0 until a caller sets it.
        this.timestamp = 0L;
    }
}
