// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): the uploads of an
// editor's media, by the id of the element (the address each got and how its upload stands); an id for a new element
// is one that no upload uses.
package org.wordpress.aztec;

import org.wordpress.aztec.spans.MediaUploadStatus;

import java.util.HashMap;
import java.util.Map;

public class MediaUploadTracker {

    public static final Companion Companion = new Companion();

    private final Map<String, MediaUploadCallback> uploads = new HashMap<>();

    public static class MediaUploadCallback {
        private String url;
        private MediaUploadStatus status = MediaUploadStatus.DEFAULT;

        public String getUrl() {
            return url;
        }

        public void setRemoteUrl(String url) {
            this.url = url;
        }

        public void setStatus(MediaUploadStatus status) {
            this.status = status;
        }
    }

    /** The upload of the element, or null when it has none. */
    public MediaUploadCallback getUploadResult(String id) {
        return uploads.get(id);
    }

    /** The upload of the element, kept from its first call on. */
    public synchronized MediaUploadCallback getUploadCallback(String id) {
        MediaUploadCallback upload = uploads.get(id);
        if (upload == null) {
            upload = new MediaUploadCallback();
            uploads.put(id, upload);
        }
        return upload;
    }

    public static final class Companion {

        private int lastId;

        private Companion() {
        }

        public synchronized String generateId(MediaUploadTracker tracker) {
            String id;
            do {
                id = String.valueOf(++lastId);
            } while (tracker != null && tracker.uploads.containsKey(id));
            return id;
        }
    }
}
