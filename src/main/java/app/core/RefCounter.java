/*
 * Thread-safe counter: increments and decrements are synchronized, reads are volatile; acquire and
 * release are deprecated aliases.
 */
package app.core;

public class RefCounter {
    private volatile int count;

    public int getCount() {
        return count;
    }

    @Deprecated
    public void acquire() {
        increment();
    }

    @Deprecated
    public void release() {
        decrement();
    }

    public synchronized void increment() {
        count++;
    }

    public synchronized void decrement()  {
        count--;
    }

}
