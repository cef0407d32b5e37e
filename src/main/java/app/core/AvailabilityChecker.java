/*
 * Contract for reporting whether a given URL string is currently available.
 */
package app.core;

public interface AvailabilityChecker {

    boolean isAvailable(String url);
}
