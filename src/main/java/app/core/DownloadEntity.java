package app.core;

import java.io.File;

/**
 * The stored record of one download: its URL (the key), file name and folder, status, progress (0 to 100),
 * bytes received and total length. The status takes DownloadVo's values (0 not started, 1 started, 3
 * downloading, 4 paused, 5 failed, 6 complete).
 */
public class DownloadEntity {
    private String url;
    private String name;
    private File saveDir;
    private int status;
    private int progress;
    private long finishedSize;
    private long totalSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(File saveDir) {
        this.saveDir = saveDir;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
