/*
 * Single-method listener for a completion event, taking no arguments.
 */
package app.core;

/**
 * 完成事件.
 *
 */
public interface DoneListener
{
    void onDone();
}
