package app.core;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

import app.core.bg;
import app.core.t;
import app.core.ufb78;

public class LocalFileFetchProducer extends bg {
    public static final String PRODUCER_NAME = "LocalFileFetchProducer";

    public LocalFileFetchProducer(Executor executor, t producerContext) {
        super(executor, producerContext);
    }

    // Reads the image straight from the request's local source file.
    @Override
    protected ufb78 ˎ(ImageRequest request) throws IOException {
        // A missing or unreadable file throws here, before its length is read.
        FileInputStream imageInputStream = new FileInputStream(request.getSourceFile().toString());
        // The long file length is cast to int, so files of 2 GiB or more wrap to a wrong value.
        int length = (int) request.getSourceFile().length();
        return this.ˏ(imageInputStream, length);
    }

    @Override
    protected String ॱ() {
        return PRODUCER_NAME;
    }
}
