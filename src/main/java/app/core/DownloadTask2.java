/*
 * Adds nothing to APIRequest; its constructor passes every argument straight through.
 */
package app.core;

public class DownloadTask2 extends APIRequest {
    public DownloadTask2(String downloadURL, String targetDest, String tag) {
        super(downloadURL, targetDest, tag);
    }


}
