package core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the rich text editor created, kept under the key that its result intent carries
 * (GroupRichTextEditorRouterConstants' KEY_INTENT_RESULT_DATA_CONTENT_CHANGE) until the screen that opened it has read it
 * and removes it.
 */
public final class RichTextResultStore {

    public static final RichTextResultStore INSTANCE = new RichTextResultStore();

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    private RichTextResultStore() {
    }

    /** The entry kept under the key, or null (also for a null key). */
    public Entry get(String key) {
        return key == null ? null : entries.get(key);
    }

    public void remove(String key) {
        if (key != null) {
            entries.remove(key);
        }
    }

    /** One created post or homework: its id. */
    public static final class Entry {
        private final long id;

        public Entry(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
