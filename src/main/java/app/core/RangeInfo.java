/*
 * Holds one range as start and end indexes, byte offsets and a deadline. It also hands out ids
 * from a counter shared by all instances.
 */
package app.core;

public class RangeInfo {

    private static int idCounter = IdSource.initialValue();
    private static final Object LOCK = new Object();
    /**
     * -1 marks an index that the four-argument constructor did not set.
     */
    private int start = -1;
    private int end = -1;
    private long startOffset = 0L;
    private long endOffset = 0L;
    private long deadline = 0L;

    public RangeInfo() {    
        super();
    }

    public RangeInfo(int start, int end, long startOffset, long endOffset) {
        super();
        this.start = start;
        this.end = end;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * Returns the next id, restarting from the initial value when the counter overflows.
     *
     * @return the next id.
     */
    public static int nextId() {
        // LOCK serializes increments across threads. Incrementing past Integer.MAX_VALUE wraps to
        // MIN_VALUE; that wrapped value is replaced by IdSource.initialValue(), which is then
        // returned.
        synchronized (LOCK) {
            idCounter++;
            if (idCounter == Integer.MIN_VALUE) {
                idCounter = IdSource.initialValue();
            }
            return idCounter;
        }
    }

    public long getDeadline() {
        return deadline;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public long getEndOffset() {
        return endOffset;
    }
}
