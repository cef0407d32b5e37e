/*
 * Declares a single release operation for freeing held resources.
 */
package app.core;

public interface Releasable {
    /**
     * 释放一些资源
     */
    void release();
}
