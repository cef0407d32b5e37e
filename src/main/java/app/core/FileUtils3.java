package app.core;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading and writing whole text files.
 */
public final class FileUtils3 {
    private FileUtils3() {
    }

    /**
     * The file's text in the given charset, or null when the path names no file. Read errors are
     * thrown as unchecked exceptions.
     */
    public static StringBuilder readFile(String filePath, String charsetName) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new StringBuilder(new String(out.toByteArray(), charsetName));
        } catch (IOException e) {
            throw new RuntimeException("read " + filePath + " failed", e);
        } finally {
            close(in);
        }
    }

    /** Creates the file, and its folders, when it does not exist yet; gives whether it exists now. */
    public static boolean createFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the text (UTF-8) over the file, creating its folders; gives false on empty text. */
    public static boolean writeFile(String filePath, String content) {
        return writeFile(filePath, content, false);
    }

    /** Writes or appends the text (UTF-8), creating the file's folders; gives false on empty text. */
    public static boolean writeFile(String filePath, String content, boolean append) {
        if (content == null || content.length() == 0) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            throw new RuntimeException("write " + filePath + " failed", e);
        } finally {
            close(out);
        }
    }

    /** Same as {@link #writeFile(String, String, boolean)}. */
    public static boolean writeToFile(String filePath, String content, boolean append) {
        return writeFile(filePath, content, append);
    }

    /** Deletes the folder with all it holds; a missing folder is left as it is. */
    public static void deleteDirectory(String dirPath) {
        if (dirPath != null) {
            deleteRecursively(new File(dirPath));
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** A stored lesson's folder as the player takes it: it joins its files on with a separator. */
    public static String toPlayablePath(String path) {
        return path != null && path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
    }

    /** The folder that holds the file at the path; null for no path. */
    public static String getParentDir(String filePath) {
        return filePath == null ? null : new File(filePath).getParent();
    }

    /** Deletes the file at the path, when there is one. */
    public static boolean deleteFile(String filePath) {
        return filePath != null && new File(filePath).delete();
    }

    /** Whether a file or folder (a kept lesson's) is at the path; false for an empty path. */
    public static boolean isFileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /** The folder that holds the file at the path. */
    public static String getDirectoryPath(String filePath) {
        return new File(filePath).getParent();
    }

    /** The file name of the path: "a.mp3" for "/d/a.mp3". */
    public static String getFileName(String filePath) {
        return new File(filePath).getName();
    }

    /** The file name of the path without its extension: "a" for "/d/a.mp3". */
    public static String getBaseName(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension of the path's file name without its dot: "mp3" for "/d/a.mp3", "" for "/d/a". */
    public static String getExtension(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /** The file's length in bytes; 0 when it does not exist. */
    public static long getFileSize(String filePath) {
        return TextUtils.isEmpty(filePath) ? 0 : new File(filePath).length();
    }

    /** The bytes of all files under the folder, sub-folders included; 0 when it does not exist. */
    public static long getFolderSize(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /** Creates the folder when it does not exist yet, and gives it back. */
    public static File ensureDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File ensureDirectory(String path) {
        return ensureDirectory(new File(path));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The directory that a download's save path names: the path itself without a trailing
     * separator, or the parent of a file that stands there.
     */
    public static String getDownloadDirectory(String savePath) {
        File path = new File(savePath);
        return path.isFile() ? path.getParent() : path.getPath();
    }
}
