package app.core;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FileUtils2 {

    private static final String DOWNLOAD_DIR_NAME = "download";

    private static final DecimalFormat SIZE_FORMAT = new DecimalFormat("0.00");

    /**
     * Get the download folder in the external cache directory when external storage is
     * mounted, else in the internal cache directory.
     * @param context The context to use
     * @return The download cache dir
     */
    public static final File getDownloadCacheDir2(Context context) {
        // The external cache is used only when external storage is mounted.
        if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
            return new File(context.getExternalCacheDir(), DOWNLOAD_DIR_NAME);
        }
        else {
            return new File(context.getCacheDir(), DOWNLOAD_DIR_NAME);
        }
    }

    /**
     * 去除掉文件的扩展名
     * @param filePathNameExtension 全路径或文件名
     * @return 去除掉扩展名之后的文件路径或文件名
     */
    public static final String getFileNameWithoutExtension(@NonNull String filePathNameExtension) {
        // 查找字符串中的最后一个.
        int dotIndex = filePathNameExtension.lastIndexOf(".");
        // Only the last dot counts, so "a.tar.gz" becomes "a.tar".
        return dotIndex < 0 ? filePathNameExtension : filePathNameExtension.substring(0, dotIndex);
    }

    /**
     * 获取文件的扩展名，不带点号
     * @param fileName 文件名或者文件路径
     * @return 文件扩展名
     */
    public static final String getFileExtension(@NonNull String fileName) {
        String fileExtension;
        // 查找字符串中的最后一个.
        int dotIndex = fileName.lastIndexOf(".");
        // For example, "a.tar.gz" gives "gz". With no dot, lastIndexOf returns -1 and the whole
        // string comes back.
        fileExtension = fileName.substring(dotIndex + 1);
        return fileExtension;
    }

    public static String formatSizeProgress(long progress, long max) {
        // Converts bytes to MiB with two decimals. For example, 1572864 of 10485760 gives
        // "1.50M/10.00M".
        float progressF = progress * 1.0f / (1024 * 1024);
        float maxF = max * 1.0f / (1024 * 1024);
        return SIZE_FORMAT.format(progressF) + "M/" + SIZE_FORMAT.format(maxF) + "M";
    }

    /**
     * Deletes the file at the path; a missing file is no error.
     */
    public static void deleteFile(String path) {
        FileUtils.deleteQuietly(new File(path));
    }

    /**
     * Writes the lines to the file, one a line, creating its folders; false when that fails.
     */
    public static boolean writeLines(String path, List<String> lines) {
        try {
            FileUtils.writeLines(new File(path), "UTF-8", lines);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file's lines in the given encoding, or null when it can't be read.
     */
    public static List<String> readLines(String path, String encoding) {
        try {
            return FileUtils.readLines(new File(path), encoding);
        } catch (IOException e) {
            return null;
        }
    }
}
