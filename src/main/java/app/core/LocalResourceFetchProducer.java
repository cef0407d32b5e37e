package app.core;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import app.core.bg;
import app.core.t;
import app.core.ufb78;

/**
 * Serves image requests whose uri path is a raw resource id: path "/123" opens raw resource 123.
 */
public class LocalResourceFetchProducer extends bg {

    public static final String PRODUCER_NAME = "LocalResourceFetchProducer";

    private final Resources resources;

    public LocalResourceFetchProducer(Executor executor, t byteBufferFactory, Resources resources) {
        super(executor, byteBufferFactory);
        this.resources = resources;
    }

    @Override
    protected ufb78 ˎ(ImageRequest imageRequest) throws IOException {
        InputStream is = resources.openRawResource(getResourceId(imageRequest));
        // The length comes from a separate file descriptor and is -1 when openRawResourceFd throws
        // NotFoundException.
        return ˏ(is, getResourceLength(imageRequest));
    }

    private int getResourceLength(ImageRequest imageRequest) {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = resources.openRawResourceFd(getResourceId(imageRequest));
            return (int) assetFileDescriptor.getLength();
        } catch (Resources.NotFoundException e){
            return -1;
        } finally {
            // The descriptor is closed on every path. A close failure is dropped because the
            // length has already been read.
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
    protected String ॱ() {
        return PRODUCER_NAME;
    }

    // the resource id is the path of the request uri without its leading slash
    private static int getResourceId(ImageRequest request) {
        // A path that is not "/" followed by an int, including "/" alone, throws
        // NumberFormatException.
        return Integer.parseInt(request.ॱ().getPath().substring(1));
    }

}
