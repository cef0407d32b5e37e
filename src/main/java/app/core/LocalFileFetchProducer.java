/*
 * Feeds the image pipeline with encoded images read from local files. The base LocalFetchProducer
 * calls getEncodedImage for each request, and this subclass opens the request's source file and
 * hands the stream and the file length back to the base class, which builds the image.
 */
package app.core;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.producers.LocalFetchProducer;

public class LocalFileFetchProducer extends LocalFetchProducer {
    public static final String PRODUCER_NAME = "LocalFileFetchProducer";

    public LocalFileFetchProducer(Executor executor, PooledByteBufferFactory producerContext) {
        super(executor, producerContext);
    }

    // Reads the image straight from the request's local source file.
    @Override
    protected EncodedImage getEncodedImage(ImageRequest request) throws IOException {
        // The source file's path is opened directly. A missing or unreadable file makes the stream
        // constructor throw, and that surfaces as this method's IOException.
        FileInputStream imageInputStream = new FileInputStream(request.getSourceFile().toString());
        int length = (int) request.getSourceFile().length();
        return this.getEncodedImage(imageInputStream, length);
    }

    @Override
    protected String getProducerName() {
        return PRODUCER_NAME;
    }
}
