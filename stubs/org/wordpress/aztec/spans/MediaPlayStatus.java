// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): whether a media span plays.
package org.wordpress.aztec.spans;

public enum MediaPlayStatus {
    DEFAULT,
    PLAYING,
    STOP
}
