/*
 * A mutable holder of two long ids with plain getters and setters; both stay zero until set, and
 * nothing checks the values.
 */
package app.core;

public class IdPair {
    private long firstId;
    private long secondId;

    public long getSecondId() {
        return secondId;
    }

    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }

    public long getFirstId() {
        return firstId;
    }

    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }
}
