package app.core;

/**
 * Package-private, so only types inside app.core can implement this interface.
 */
@KeepMarker
interface MarkerInterface {
}
