// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): the uploads of an
// editor's media, by the id of the element; an id for a new element is one that no upload uses.
package org.wordpress.aztec;

import java.util.HashMap;
import java.util.Map;

public class MediaUploadTracker {

    public static final Companion Companion = new Companion();

    private final Map<String, MediaUploadCallback> uploads = new HashMap<>();

    public interface MediaUploadCallback {
        String getUrl();
    }

    public MediaUploadCallback getUploadResult(String id) {
        return uploads.get(id);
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
