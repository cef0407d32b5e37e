/*
 * Supplies a time value as a long and whether it has expired.
 */
package app.core;

public interface TimedSource {

  long getTime();

  boolean isExpired();
}
