/*
 * Serves image requests from the app's packaged assets as a LocalFetchProducer in the image
 * pipeline. getEncodedImage turns the request URI's path into an asset name and opens that asset
 * as a stream. It passes the stream to the base class together with a length, which getFileLength
 * reads from a separately opened asset file descriptor.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.producers.LocalFetchProducer;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public class LocalAssetFetchProducer extends LocalFetchProducer {
    public static final String PRODUCER_NAME = "LocalAssetFetchProducer";
    private final AssetManager assetManager;

    public LocalAssetFetchProducer(Executor executor, PooledByteBufferFactory bufferFactory, AssetManager assetManager) {
        super(executor, bufferFactory);
        this.assetManager = assetManager;
    }

    @Override
    protected EncodedImage getEncodedImage(ImageRequest imageRequest) throws IOException {
        // ACCESS_STREAMING opens the asset for sequential reads. The stream is not closed here; it
        // goes to the base class's getEncodedImage.
        InputStream is = this.assetManager.open(getFilePath(imageRequest), AssetManager.ACCESS_STREAMING);
        return getEncodedImage(is, getFileLength(imageRequest));
    }

    /** Returns the asset's length, or -1 when its descriptor can't be opened. */
    private int getFileLength(ImageRequest imageRequest) {
        AssetFileDescriptor fd = null;
        try {
            fd = this.assetManager.openFd(getFilePath(imageRequest));
            return (int) fd.getLength();
        } catch (IOException e) {
            // openFd throws for assets stored compressed in the package, so for those assets -1 is
            // the expected result.
            return -1;
        } finally {
            if (fd != null) {
                try {
                    // A failed close is ignored, because the length has already been read.
                    fd.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected String getProducerName() {
        return PRODUCER_NAME;
    }

    private static String getFilePath(ImageRequest imageRequest) {
        // Drops the leading slash of the URI path, so "/img/a.png" names the asset "img/a.png".
        // The path must be non-null and non-empty.
        return imageRequest.getSourceUri().getPath().substring(1);
    }
}
