package com.quavivik.ralnotor.download.vo;

import java.io.Serializable;

/**
 * State of one file download as the screens show it: where it comes from and goes to, its
 * progress in percent, the bytes done and in all, the "done/total" text and its status
 * (1 not started, 4 downloading, 6 finished, as DownloadVoMapper sets them).
 */
public class DownloadVo implements Serializable {

    private String url;
    private String name;
    private String filePath;
    private String downloadPerSize;
    private int progress;
    private int status;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
