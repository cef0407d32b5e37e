package app.core;

import java.io.Serializable;

/**
 * The sale channel sent with a payment request as JSON, {"trackId": ...}.
 */
public class TrackInfo implements Serializable {
    private long trackId;

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }
}
