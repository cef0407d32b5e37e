/*
 * Decodes JPEG bytes held in a pooled buffer into a Bitmap. It copies them into a temporary array
 * borrowed from a FlexByteArrayPool, then calls BitmapFactory. The full path decodes every byte,
 * while the length-limited path decodes a prefix and adds an end-of-image marker when the prefix
 * lacks one, so a partly loaded image can still decode. Both paths release the borrowed array in a
 * finally block.
 */
package app.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.FlexByteArrayPool;
import com.facebook.imagepipeline.memory.PooledByteBuffer;

import javax.annotation.concurrent.ThreadSafe;

@TargetApi(Build.VERSION_CODES.KITKAT)
@ThreadSafe
public class JpegBitmapDecoder extends BitmapDecoder {

    private final FlexByteArrayPool bufferPool;

    public JpegBitmapDecoder(FlexByteArrayPool bufferPool) {
        this.bufferPool = bufferPool;
    }

    @Override
    protected Bitmap decode(
            CloseableReference<PooledByteBuffer> encodedBytesRef,
            BitmapFactory.Options options) {
        PooledByteBuffer input = encodedBytesRef.get();
        int length = input.size();
        // The pool may hand out an array longer than requested, which is why length, not the
        // array's size, is passed to decodeByteArray.
        CloseableReference<byte[]> byteBufferRef = bufferPool.get(length);
        try {
            byte[] byteArray = byteBufferRef.get();
            input.read(0, byteArray, 0, length);
            // If BitmapFactory returns null for undecodable data, this throws a
            // NullPointerException with the given message instead of returning null.
            return Preconditions.checkNotNull(
                    BitmapFactory.decodeByteArray(byteArray, 0, length, options),
                    "BitmapFactory returned null");
        } finally {
            CloseableReference.closeSafely(byteBufferRef);
        }
    }

    @Override
    protected Bitmap decodeWithLength(
            CloseableReference<PooledByteBuffer> encodedBytesRef, int length,
            BitmapFactory.Options options) {
        // Decided before copying; a null suffix means no marker is added.
        byte[] suffix = hasEoiMarker(encodedBytesRef, length) ? null : EOI_MARKER;

        PooledByteBuffer input = encodedBytesRef.get();
        Preconditions.checkArgument(length <= input.size());
        // The two extra bytes leave room for the JPEG end-of-image marker. For length 1000 the
        // array holds at least 1002 bytes, and a prefix without the marker decodes as 1002 bytes.
        CloseableReference<byte[]> byteBufferRef = bufferPool.get(length + 2);
        try {
            byte[] byteArray = byteBufferRef.get();
            input.read(0, byteArray, 0, length);
            if (suffix != null) {
                writeEoiMarker(byteArray, length);
                length += 2;
            }
            return Preconditions.checkNotNull(
                    BitmapFactory.decodeByteArray(byteArray, 0, length, options),
                    "BitmapFactory returned null");
        } finally {
            CloseableReference.closeSafely(byteBufferRef);
        }
    }

    /**
     * Writes 0xFF 0xD9, the JPEG EOI marker, at offset and offset+1, so both indices must lie
     * within the array.
     */
    private static void writeEoiMarker(byte[] byteArray, int offset) {
        byteArray[offset] = (byte)0xFF;
        byteArray[offset + 1] = (byte)0xD9;
    }
}
