package com.quavivik.doraemon.interf;

/**
 * The steps a resource update goes through, as told to DoraemonStatusObserver.
 */
public enum DoraemonStatus {
    FORCE_UPDATE_NEEDED,
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOAD_FAILED,
    VERIFIED,
    VERIFY_FAILED,
    UNZIPPED,
    UNZIP_FAILED
}
