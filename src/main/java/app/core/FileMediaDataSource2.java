/*
 * Serves a local file to the ijk player as an IMediaDataSource and hides a leading stretch of
 * bytes whose length comes from PlayerUtils.getXmlVersionCode(encrypted). The constructor opens
 * one RandomAccessFile, and every read uses it until close.
 */
package app.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource2 implements IMediaDataSource
{
    private final File file;
    private RandomAccessFile accessFile;
    private boolean encrypted;

    public FileMediaDataSource2(File file, boolean encrypted) throws FileNotFoundException
    {
        this.file = file;
        this.encrypted = encrypted;
        this.accessFile = new RandomAccessFile(file, "r");
    }


    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException
    {
        // Player positions are shifted by that length, so position 0 reads the first byte after
        // it.
        long rawPos = position + PlayerUtils.getXmlVersionCode(encrypted);
        // Seeking only on a mismatch lets back-to-back sequential reads skip the seek.
        if (this.accessFile.getFilePointer() != rawPos)
        {
            this.accessFile.seek(rawPos);
        }

        if (size == 0)
        {
            return 0;
        }
        return this.accessFile.read(buffer, 0 , size);
    }

    @Override
    public long getSize()
    {
        // The reported size leaves out the skipped bytes, matching the shift in readAt.
        return file.length() - PlayerUtils.getXmlVersionCode(encrypted);
    }

    @Override
    public void close() throws IOException
    {
        if (this.accessFile != null)
        {
            this.accessFile.close();
            // Nulling the handle makes a second close a no-op.
            this.accessFile = null;
        }
    }
}
