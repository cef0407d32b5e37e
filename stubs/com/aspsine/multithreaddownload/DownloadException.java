// Stand-in for MultiThreadDownload's download error (not on Maven Central).
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
