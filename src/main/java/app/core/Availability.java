package app.core;

/**
 * A check that PhotoPicker asks before it opens the camera: true while the camera is taken by
 * something else.
 */
public interface Availability {

    boolean isAvailable();
}
