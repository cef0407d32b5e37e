// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): where a media span's
// download stands.
package org.wordpress.aztec.spans;

public enum MediaDownloadStatus {
    DEFAULT,
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOAD_ERROR
}
