/*
 * Plain result holder for an image file: path, pixel size, MIME type and size in bytes.
 */
package app.core;

public class ImageInfo {

    public static class Size {
        public int width;
        public int height;

        @Override
        public String toString() {
            return "[ " + width + ", " + height + " ]";
        }
    }

    /**
     * 文件物理路径
     */
    public String path;

    /**
     * 图片分辨率
     */
    public Size size;

    /**
     * MINE TYPE
     */
    public String mimeType;

    /**
     * Length of the file in bytes, as reported by File.length().
     */
    public long fileSize;

    /**
     * Needs size to be set, since it calls size.toString() directly.
     */
    @Override
    public String toString() {
        return "path = " + path + ", size = " + size.toString() + ", mime = " + mimeType + ", fileSize = " + fileSize;
    }
}
