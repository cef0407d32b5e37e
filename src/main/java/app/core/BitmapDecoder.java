package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.PooledByteBuffer;

/**
 * Decodes encoded image bytes into a Bitmap: the whole buffer, or a JPEG cut to a given length
 * (whose end-of-image marker may then be missing).
 */
public abstract class BitmapDecoder {
    /** The two bytes that end every complete JPEG stream. */
    protected static final byte[] EOI_MARKER = new byte[] {(byte) 0xFF, (byte) 0xD9};

    protected abstract Bitmap decode(
            CloseableReference<PooledByteBuffer> encodedBytesRef,
            BitmapFactory.Options options);

    protected abstract Bitmap decodeWithLength(
            CloseableReference<PooledByteBuffer> encodedBytesRef, int length,
            BitmapFactory.Options options);

    /** Whether the first length bytes end with the JPEG end-of-image marker. */
    protected static boolean hasEoiMarker(CloseableReference<PooledByteBuffer> bytesRef, int length) {
        PooledByteBuffer buffer = bytesRef.get();
        return length >= 2
                && buffer.read(length - 2) == EOI_MARKER[0]
                && buffer.read(length - 1) == EOI_MARKER[1];
    }
}
