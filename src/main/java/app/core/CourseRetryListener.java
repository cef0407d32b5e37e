/*
 * Single callback with no arguments and no return value; implementers get no detail of what
 * changed.
 */
package app.core;

/**
 *  回调用于通知状态变化
 */

public interface CourseRetryListener {

    void notifyChanged();

}
