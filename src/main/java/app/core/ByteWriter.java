package app.core;

/**
 * Callback for writing bytes to a buffer.
 */
public interface ByteWriter {
    /**
     * offset is the position in buffer where writing starts.
     */
    void write(byte[] buffer, int offset);
}
