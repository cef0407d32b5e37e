package app.core;

import java.io.InputStream;

/**
 * The stream a danmaku loader read its data from.
 */
public class StreamDataSource {

    private final InputStream stream;

    public StreamDataSource(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getStream() {
        return stream;
    }
}
