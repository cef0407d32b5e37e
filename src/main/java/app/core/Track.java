/*
 * Base for tracks in this package that subclasses advance to a given timestamp.
 */
package app.core;

abstract class Track {

    FrameSource source;
    OffsetValue format;
    int channel;
    boolean enabled = false;

    public abstract void advance(long timestamp);

}
