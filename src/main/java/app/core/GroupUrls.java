/*
 * Relative paths and a width limit for group pages and avatar uploads; AGREEMENT_PATH has no
 * leading slash, while the upload path has one.
 */
package app.core;

public class GroupUrls {
    public static final String AGREEMENT_PATH = "m/group/Agreement";
    public static final String IMAGE_UPLOAD_PATH = "/file/v1/upload_image?type=group.avatar";
    public static final int IMAGE_MAX_WIDTH = 1080;
}
