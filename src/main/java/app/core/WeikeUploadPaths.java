/*
 * Two path constants. Both start with a slash and carry the same type=weike query string.
 */
package app.core;

/**
 * 上传文件的 path
 */
public class WeikeUploadPaths {
    public static final String imageUploadPath = "/file/v1/upload_image?type=weike";
    public static final String audioUploadPath = "/file/v1/audio?type=weike";
}
