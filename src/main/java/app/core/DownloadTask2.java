package app.core;

/**
 * Adds nothing to APIRequest2; URL, destination and tag pass straight through.
 */
public class DownloadTask2 extends APIRequest2 {
    public DownloadTask2(String downloadURL, String targetDest, String tag) {
        super(downloadURL, targetDest, tag);
    }


}
