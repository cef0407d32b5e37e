/*
 * Declares a single execute operation with no arguments and no result.
 */
package app.core;

public interface Task {
    /**
     * 执行一些任务
     */
    void execute();
}
