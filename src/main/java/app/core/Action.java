/*
 * A single task with no arguments and no result.
 */
package app.core;

public interface Action {
  void run();
}
