/*
 * Turns a byte count into a one-decimal string with a KB, MB, GB or TB suffix.
 */
package app.core;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    public static String formatFileSize(long size) {
        String fileSize;
        // Tests use integer division; e.g. 1536000 bytes is 1500 KB, so it falls to MB: 1500 /
        // 1024.0 rounds to "1.5MB".
        if (size / 1024 < 1000) {
            fileSize = formatDecimal((double) size / 1024) + "KB";
        }
        else if (size / 1024 / 1024 < 1000) {
            fileSize = formatDecimal(size / 1024 / 1024.0) + "MB";
        }
        else if (size / 1024 / 1024 / 1024 < 1000) {
            fileSize = formatDecimal(size / 1024 / 1024 / 1024.0) + "GB";
        }
        else {
            fileSize = formatDecimal(size / 1024 / 1024 / 1024 / 1024.0) + "TB";
        }
        return fileSize;
    }

    // Always one digit after the decimal point
    private static String formatDecimal(Object dec) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(dec);
    }
}
