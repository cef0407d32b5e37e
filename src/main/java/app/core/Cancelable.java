/*
 * Defines one cancel operation for stopping work that is in progress.
 */
package app.core;

public interface Cancelable {
    /**
     * 取消一些正在实行的操作
     */
    void cancel();
}
