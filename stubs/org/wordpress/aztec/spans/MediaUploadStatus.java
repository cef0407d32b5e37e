// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): where a media span's
// upload stands.
package org.wordpress.aztec.spans;

public enum MediaUploadStatus {
    DEFAULT,
    UPLOADING,
    UPLOADED,
    UPLOAD_ERROR
}
