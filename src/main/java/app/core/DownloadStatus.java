/*
 * Defines status codes 300 to 307 and predicates that sort a raw status int into groups. The
 * groups overlap, so the check a caller runs first decides the result.
 */
package app.core;

public class DownloadStatus extends ResultCodes2 {

    public static final int STATUS_PREPARING = 300;
    public static final int STATUS_DOWNLOADED = 301;   //下载完成
    public static final int STATUS_PAUSING = 302;
    public static final int STATUS_DECOMPRESSED = 303; //解压完成
    public static final int STATUS_PROCESSING = 304;
    public static final int STATUS_COMPLETED_QUERY = 305;
    public static final int STATUS_UNZIPPED = 306;
    public static final int STATUS_FAILED = 307;

    public static boolean isPendingStatus(int status){
        // The same four codes used by the pending and active filters in DownloadDbQueries.
        return status == 188 || status == 190 || status == 191 || status == 192;
    }

    public static boolean isPreparingStatus(int status){
        return status == STATUS_PREPARING || status == 197;
    }

    public static boolean isFailedStatus(int status){
        // STATUS_PAUSING (302) also passes isErrorStatus.
        return status == STATUS_FAILED || status == STATUS_PAUSING;
    }

    public static boolean isStoppedStatus(int status){
        // 197 also passes isPreparingStatus.
        return status == 197 || status == STATUS_DECOMPRESSED;
    }

    public static boolean isErrorStatus(int status){
        return status == STATUS_PAUSING || status == STATUS_UNZIPPED;
    }

    public static boolean isIdleStatus(int status){
        // Includes 193, the code markDownloadPaused writes.
        return status == 196 || status == 193 || status == -1 || status == 204;
    }
}
