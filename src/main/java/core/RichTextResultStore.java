package core;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;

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
    private final Map<String, ResultEntry> results = new ConcurrentHashMap<>();
    private final Map<String, RichTextEditorContent> contents = new ConcurrentHashMap<>();

    private RichTextResultStore() {
    }

    /** The entry kept under the key, or null (also for a null key). */
    public Entry get(String key) {
        return key == null ? null : entries.get(key);
    }

    /** The post or homework an editor created, kept under the key. */
    public void put(String key, Entry entry) {
        entries.put(key, entry);
    }

    /** What a comment editor sent, kept under the key, or null. */
    public ResultEntry getResult(String key) {
        return key == null ? null : results.get(key);
    }

    public void putResult(String key, ResultEntry result) {
        results.put(key, result);
    }

    /** What a cancelled editor held, kept under the key, or null. */
    public RichTextEditorContent getContent(String key) {
        return key == null ? null : contents.get(key);
    }

    public void putContent(String key, RichTextEditorContent content) {
        contents.put(key, content);
    }

    public void remove(String key) {
        if (key != null) {
            entries.remove(key);
            results.remove(key);
            contents.remove(key);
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

    /** One comment sent from the editor: its id, its text, whether all can see it, and the server's answer. */
    public static final class ResultEntry {
        private final long commentId;
        private final String content;
        private final boolean isPublic;
        private final Object data;

        public ResultEntry(long commentId, String content, boolean isPublic, Object data) {
            this.commentId = commentId;
            this.content = content;
            this.isPublic = isPublic;
            this.data = data;
        }

        public long getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public boolean isPublic() {
            return isPublic;
        }

        public Object getData() {
            return data;
        }
    }
}
