/*
 * Serves a media player's reads from a file through the IMediaDataSource interface. The first
 * offset bytes are hidden, so position 0 reads the byte at offset. The constructor opens the file
 * read-only, and it stays open until close.
 */
package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource implements IMediaDataSource {
    private final File file;
    private long offset;
    private RandomAccessFile randomAccessFile;

    public FileMediaDataSource(File file, long offset) throws FileNotFoundException {
        this.file = file;
        this.offset = offset;
        this.randomAccessFile = new RandomAccessFile(file, "r");
    }

    @Override
    public int readAt(long position, byte[] buffer, int bufferOffset, int size) throws IOException {
        // Shifts the caller's position past the hidden prefix: offset 100 and position 20 read
        // from byte 120. The seek is skipped when the pointer is already there, as after a
        // sequential read.
        long actualPosition = position + this.offset;
        if (this.randomAccessFile.getFilePointer() != actualPosition) {
            this.randomAccessFile.seek(actualPosition);
        }
        if (size == 0) {
            return 0;
        }
        return this.randomAccessFile.read(buffer, 0, size);
    }

    @Override
    public long getSize() throws IOException {
        return this.file.length() - this.offset;
    }

    @Override
    public void close() throws IOException {
        if (this.randomAccessFile != null) {
            this.randomAccessFile.close();
            this.randomAccessFile = null;
        }
    }
}
