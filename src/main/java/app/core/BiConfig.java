/*
 * Process-wide holder for a level and two flags. getInstance creates it lazily, using
 * double-checked locking.
 */
package app.core;

/**
 * Singleton configuration holder.
 */
public class BiConfig {

    /**
     * volatile makes the fully constructed instance visible to threads that skip the synchronized
     * block.
     */
    private static volatile BiConfig mInstance;

    /**
     * level defaults to 0 until setLevel is called; none of these fields are read or written under
     * a lock.
     */
    private int level;
    private boolean enabled = true;
    private boolean debug = false;

    private BiConfig() {
    }

    public static BiConfig getInstance() {
        if (mInstance == null) {
            synchronized (BiConfig.class) {
                if (mInstance == null) {
                    mInstance = new BiConfig();
                }
            }
        }
        return mInstance;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
