/*
 * Extracts a zip archive entry by entry into a destination directory using the Commons Compress
 * streaming reader, and sums the uncompressed sizes of an archive's entries. unZip returns the
 * name of the first directory entry, skips entries whose canonical path falls outside the
 * destination, and deletes a file whose copy throws partway. getSizeFromZipFile falls back to the
 * archive's on-disk length when the entries cannot be read.
 */
package com.quavivik.doraemon.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import app.core.Logger;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;

public class ZipHelper {
    private static final int BUFFER_SIZE = 1024;

    public static String unZip(String path, String desDirectory) throws Exception {
        // Set from the first directory entry, including its trailing slash (for example
        // "plugin/"). It stays "" if the archive has no directory entries.
        String typename = "";
        ZipArchiveInputStream zais = new ZipArchiveInputStream(new BufferedInputStream(new FileInputStream(path)));
        ZipArchiveEntry ze;
        try {
            while ((ze = zais.getNextZipEntry()) != null) {
                String fileName = ze.getName();
                Logger.d("unzip ing, name:" + fileName);
                if (ze.isDirectory()) {
                    if (TextUtils.isEmpty(typename)) {
                        typename = fileName;
                    }
                    // Drops the trailing slash, for example "plugin/" becomes "plugin", before the
                    // path is built.
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File f = new File(desDirectory + File.separator + fileName);
                    // Entries resolving outside the destination are skipped. An entry such as
                    // "../x" never gets created.
                    if (!isInsideDirectory(f, desDirectory)) {
                        continue;
                    }
                    f.mkdirs();
                } else {
                    File f = new File(desDirectory + File.separator + fileName);
                    if (!isInsideDirectory(f, desDirectory)) {
                        continue;
                    }
                    // Parent directories are created only for files that do not yet exist, since
                    // an existing file already has its parents.
                    if (null != f.getParentFile() && !f.exists()) {
                        f.getParentFile().mkdirs();//上级文件夹不存在时，检测
                    }
                    f.createNewFile();

                    FileOutputStream fos = new FileOutputStream(f);
                    boolean done = false;
                    try {
                        int length = 0;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        // The stream's read is limited to the current entry and returns -1 at its
                        // end. The loop therefore copies exactly one entry.
                        while ((length = zais.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                            fos.flush();
                        }
                        done = true;
                    } finally {
                        fos.close();
                        // If the copy threw, the partial file is deleted before the exception
                        // continues upward.
                        if (!done) {
                            f.delete();
                        }
                    }
                }
            }
        } finally {
            // Closing the archive stream also closes the wrapped file streams.
            zais.close();
        }
        return typename;
    }

    // 判断文件是否位于目标目录之内，防止条目名称中的 "../" 写到目录之外
    private static boolean isInsideDirectory(File file, String directory) throws IOException {
        // The appended separator stops a sibling such as "/data/outside" from passing for
        // "/data/out". The destination directory itself does not match this prefix, so an entry
        // that resolves to it is skipped.
        String directoryPath = new File(directory).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(directoryPath);
    }

    /**
     * 获取zip文件的大小，当前会自动排除文件夹大小
     */
    public static long getSizeFromZipFile(String zipPath) {
        // An empty or null path yields 0 without touching the file system.
        if (TextUtils.isEmpty(zipPath)) {
            return 0;
        }
        long size = 0;
        ZipFile zipFile = null;
        try {
            // 先使用获取实际文件大小
            zipFile = new ZipFile(new File(zipPath));
            Enumeration<ZipArchiveEntry> enumeration = zipFile.getEntries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                // ZipEntry.getSize reports -1 when the size is unknown, and that value is added to
                // the total as it is.
                size += zipEntry.getSize();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 如果失败了，则用File大小作为参照值
            size = new File(zipPath).length();
        } finally {
            // Null when the ZipFile constructor threw, in which case there is nothing to close.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }
}
