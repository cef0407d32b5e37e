package app.core;

/**
 * Root of the tracking key classes: {@link TrackingKeys} and the feature key classes that extend it
 * share their string constants through this line of inheritance.
 */
public class BaseTrackingKeys {
}
