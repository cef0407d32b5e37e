/*
 * Extends TrackingKeys with extra keys for group id, file id and title, plus two action names for
 * file list and file download tracking.
 */
package app.core;

/**
 * 班组文件相关的trackingKey
 */

public class GroupFileKeys extends TrackingKeys {

    public static final String EXTRA_GROUP_ID = "groupid";
    public static final String EXTRA_FILE_ID = "fileid";
    public static final String EXTRA_TITLE = "title";
    public static final String ACTION_FILE_LIST = "group_zone_filelist";
    public static final String ACTION_FILE_DOWNLOAD = "group_zone_filedown";

}
