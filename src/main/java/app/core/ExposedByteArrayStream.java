/*
 * A ByteArrayOutputStream that hands out its internal buffer without copying it.
 */
package app.core;

import java.io.ByteArrayOutputStream;

public class ExposedByteArrayStream extends ByteArrayOutputStream {
    public ExposedByteArrayStream() {
        super();
    }

    public ExposedByteArrayStream(int size) {
        super(size);
    }

    /**
     * Only the first size() bytes are written data; the array may be longer and is replaced when
     * the stream grows.
     */
    public byte[] getBuffer() {
        return buf;
    }
}
