package app.core;

/**
 * What a Track reports to once it has run to its end.
 */
public interface FrameSource {
}
