/*
 * Translates an external integer download code into one of the STATUS_* constants declared below,
 * and logs each translation with its input and its result.
 */
package app.core;

public class DownloadStatusUtil {



    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_CANCELLED = 4;

    /**
     * Several codes fold into one state, and any code not listed, negatives included, stays
     * STATUS_UNKNOWN (-1). For example 305 returns STATUS_COMPLETED (3), 204 returns
     * STATUS_WAITING (0) and 999 returns -1. No input yields STATUS_CANCELLED.
     */
    public static int convertDownloadStatus(int ocsDownloadStatus) {
        int result = STATUS_UNKNOWN;
        switch (ocsDownloadStatus) {
            case 188:
            case 190:
            case 191:
            case 192:
            case 197:
            case 300:
            case 301:
            case 302:
            case 304:
            case 307:
                result = STATUS_PAUSED;
                break;
            case 193:
            case 196:
            case 303:
            case 306:
                result = STATUS_DOWNLOADING;
                break;
            case 204:
                result = STATUS_WAITING;
                break;
            case 305:
                result = STATUS_COMPLETED;
                break;
            default:
                break;
        }

        Logger.log("ContentDownloadStatusUtil", String.format("convertDownloadStatus: ocsDownloadStatus= %d; result status = %d", ocsDownloadStatus, result));
        return result;
    }
}
