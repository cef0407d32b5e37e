/*
 * Mutable record of a transfer's bytes read and written, elapsed time and last update time, all
 * defaulting to zero. It does no arithmetic and takes no locks, so callers set and share each
 * value themselves.
 */
package app.core;

public class TransferStats {

    private long startTime = 0;
    private long bytesRead = 0;
    private long bytesWritten = 0;
    private long lastUpdate = 0;
    private long elapsed = 0;

    public TransferStats() {
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * Overwrites the count rather than adding to it, so callers pass the running total.
     */
    public void setBytesWritten(long bytesWritten) {
        this.bytesWritten = bytesWritten;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }    
}
