package app.core;

/**
 * The task a status change reported through {@link TaskObserver} and {@link StatusListener}
 * applies to.
 */
public class TaskInfo {
}
