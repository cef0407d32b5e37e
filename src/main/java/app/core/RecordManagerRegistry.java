package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The record views of each lesson page, kept by the page's key (its index, or its dynamic panel state).
 */
public class RecordManagerRegistry {
    private static final RecordManagerRegistry INSTANCE = new RecordManagerRegistry();

    private final Map<String, RecordViewManager> managers = new HashMap<String, RecordViewManager>();

    public static RecordManagerRegistry getInstance() {
        return INSTANCE;
    }

    public RecordViewManager getRecordManager(String key) {
        return managers.get(key);
    }

    public void putRecordManager(String key, RecordViewManager manager) {
        managers.put(key, manager);
    }

    /** Forgets every page's record views, when the pages are released. */
    public void release() {
        managers.clear();
    }
}
