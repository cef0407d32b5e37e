/*
 * Wraps an OkHttp response body so that each read from its source reports a running byte count to
 * a listener. Content type and length come straight from the upstream body. source() wraps the
 * upstream source on its first call and caches the buffered result, so repeated calls share one
 * counting stream.
 */
package app.core;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody upstream;

    private final ProgressListener listener;

    private BufferedSource cachedSource;

    ProgressResponseBody(ResponseBody upstream, ProgressListener listener) {
        this.upstream = upstream;
        this.listener = listener;

    }

    @Override public MediaType contentType() {
        return upstream.contentType();
    }

    @Override public long contentLength() {
        return upstream.contentLength();
    }

    @Override public BufferedSource source() {
        if (cachedSource == null) {
            cachedSource = Okio.buffer(wrapSource(upstream.source()));
        }
        return  cachedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read of -1 marks end of stream and adds nothing, so the total stays at the
                // last count; for example, reads of 4096 and then -1 leave 4096.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // The listener fires on every read, including the last one, where the finished
                // flag is true; the length is -1 when the upstream body does not know it.
                listener.onProgress(totalBytesRead, upstream.contentLength(),  bytesRead == -1);
                return  bytesRead;
            }
        };
    }

    public interface ProgressListener {
        void onProgress(long totalBytesRead, long contentLength, boolean isLoadFinish);
    }
}
