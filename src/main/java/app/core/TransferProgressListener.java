/*
 * Receives bytes transferred so far and total, e.g. from uploadProfileFile.
 */
package app.core;

/**
 * 数据传输进度监听回调
 */
public interface TransferProgressListener {
    void onProgress(long transferedBytes, long totalBytes);
}
