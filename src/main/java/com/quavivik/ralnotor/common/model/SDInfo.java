package com.quavivik.ralnotor.common.model;

/**
 * One storage volume that downloads can go to: its root path and its free and total bytes.
 */
public class SDInfo {
    private final String path;
    private final long freeSize;
    private final long totalSize;

    public SDInfo(String path, long freeSize, long totalSize) {
        this.path = path;
        this.freeSize = freeSize;
        this.totalSize = totalSize;
    }

    public String getPath() {
        return path;
    }

    public long getFreeSize() {
        return freeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
