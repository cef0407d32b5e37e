package app.core;

import java.io.IOException;

/**
 * Told how a RestVolleyDownload request that streams its answer to the caller goes: the answer, whose body the
 * callback reads, or the failure when no answer came. Called on the download's own thread.
 */
public interface RestVolleyDownloadCallback {

    void onFailure(RestVolleyDownloadRequest request, IOException e);

    void onResponse(RestVolleyDownloadResponse response);
}
