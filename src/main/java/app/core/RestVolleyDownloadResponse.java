package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * The answer to a RestVolleyDownload request: its HTTP status and its body, which the reader streams and closes.
 */
public class RestVolleyDownloadResponse {

    private final int code;
    private final Body body;

    public RestVolleyDownloadResponse(int code, InputStream stream, long contentLength) {
        this.code = code;
        this.body = stream == null ? null : new Body(stream, contentLength);
    }

    public int getCode() {
        return code;
    }

    public Body getBody() {
        return body;
    }

    /** The body: its bytes as a stream and its length (-1 when the server gave none). */
    public static class Body {
        private final InputStream stream;
        private final long contentLength;

        Body(InputStream stream, long contentLength) {
            this.stream = stream;
            this.contentLength = contentLength;
        }

        public InputStream byteStream() {
            return stream;
        }

        public long contentLength() {
            return contentLength;
        }

        public void close() throws IOException {
            stream.close();
        }
    }
}
