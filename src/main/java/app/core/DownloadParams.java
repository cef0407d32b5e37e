/*
 * Mutable holder for one download's id, file path, status, type, progress and position. The with*
 * setters return this, so calls can be chained after any constructor.
 */
package app.core;

public class DownloadParams {
    public long id;
    public String filePath;
    public int status;
    public int type;
    public int progress;
    public int position;

    public DownloadParams() {
    }

    /**
     * Leaves status, progress and position at 0.
     */
    public DownloadParams(long id, String filePath, int type) {
        this.id = id;
        this.filePath = filePath;
        this.type = type;
    }

    /**
     * Leaves progress and position at 0.
     */
    public DownloadParams(long id, String filePath, int type, int status) {
        this.id = id;
        this.filePath = filePath;
        this.type = type;
        this.status = status;
    }

    /**
     * Changes this object in place rather than returning a copy.
     */
    public DownloadParams withId(long id) {
        this.id = id;
        return this;
    }

    public DownloadParams withFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadParams withStatus(int status) {
        this.status = status;
        return this;
    }

    public DownloadParams withType(int type) {
        this.type = type;
        return this;
    }


    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
