package com.quavivik.doraemon.interf;

/**
 * The steps a resource update goes through, as status observers hear them.
 */
public enum DoraemonStatus {
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOAD_FAILED,
    VERIFIED,
    VERIFY_FAILED,
    UNZIPPED,
    UNZIP_FAILED,
    FORCE_UPDATE_NEEDED
}
