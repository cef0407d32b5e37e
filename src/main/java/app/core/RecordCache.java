/*
 * Process-wide singleton mapping message ids to CountdownTimer objects. A timer is created the
 * first time an id is requested, and flushAll calls destroy on every stored timer.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecordCache {

    private static byte[] LOCK = new byte[0];
    private static volatile RecordCache instance = null;
    private Map<Long, CountdownTimer> records = new HashMap<>();

    private RecordCache() {

    }

    /**
     * Double-checked locking: the volatile instance lets later callers skip the lock, and the
     * second null check stops two threads from both creating one.
     */
    public static RecordCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RecordCache();
                }
            }
        }
        return instance;
    }

    /**
     * Repeated calls with the same id return the same timer object.
     */
    public CountdownTimer getRecord(long msgId) {
        CountdownTimer record = records.get(msgId);
        if (record == null) {
            record = new CountdownTimer();
            records.put(msgId, record);
        }
        return record;
    }

    /**
     * Entries stay in the map after destroy, so a later getRecord for that id returns the same
     * timer object.
     */
    public void flushAll() {
        Iterator<Long> it = records.keySet().iterator();
        while (it.hasNext()) {
            Long key = it.next();
            records.get(key).destroy();
        }
    }
}
