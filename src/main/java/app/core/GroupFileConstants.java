/*
 * String keys for a business type tag and for the payload that signals a download progress update.
 */
package app.core;

public class GroupFileConstants {
    public static final String BUSINESS_TYPE = "business";
    public static final String ACTION_PROGRESS_UPDATE = "download_progress_update";
}
