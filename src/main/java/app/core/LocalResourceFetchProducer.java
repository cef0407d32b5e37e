/*
 * Fresco producer that loads an image from an Android raw resource. It opens the resource as a
 * stream, tries to read its length through a file descriptor, and hands both to the base
 * LocalFetchProducer, which builds the EncodedImage on the given executor.
 */
package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.producers.LocalFetchProducer;

public class LocalResourceFetchProducer extends LocalFetchProducer {

    public static final String PRODUCER_NAME = "LocalResourceFetchProducer";

    private final Resources resources;

    public LocalResourceFetchProducer(Executor executor, PooledByteBufferFactory byteBufferFactory, Resources resources) {
        super(executor, byteBufferFactory);
        this.resources = resources;
    }

    @Override
    protected EncodedImage getEncodedImage(ImageRequest imageRequest) throws IOException {
        // The URI path must parse as an int. For example, a path of /42 opens resource 42, while a
        // non-numeric path throws NumberFormatException.
        InputStream is = resources.openRawResource(getResourceId(imageRequest));
        return getEncodedImage(is, getResourceLength(imageRequest));
    }

    private int getResourceLength(ImageRequest imageRequest) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = resources.openRawResourceFd(getResourceId(imageRequest));
            // openRawResourceFd throws NotFoundException for a missing resource or one stored
            // compressed. In that case -1 is returned as an unknown length. The long length is
            // narrowed to an int.
            return (int) assetFileDescriptor.getLength();
        } catch (Resources.NotFoundException e){
            return -1;
        } finally {
            // The descriptor is needed only for its length, so it is closed on every path, and any
            // failure to close it is ignored.
            if (assetFileDescriptor != null) {
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    protected String getProducerName() {
        return PRODUCER_NAME;
    }

    // the resource id is the path of the request uri without its leading slash
    private static int getResourceId(ImageRequest request) {
        return Integer.parseInt(request.getSourceUri().getPath().substring(1));
    }

}
