// Stand-in for the native courseware file library (JNI; not rebuilt). Its permission, licence and decode
// calls refuse, as a licence check's stand-in must: no lesson is unlocked by it. Its file store keeps the
// files handed in under the app's files folder, by courseware id, version and key, and hands them back.
package com.quavivik.trunk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HJFile {
    /** The code every refused check returns. */
    public static final int REFUSED = 88010001;

    private static final HJFile INSTANCE = new HJFile();

    public static HJFile getInstance() {
        return INSTANCE;
    }

    public int checkAll(Context context, String lessonId, String userId, String userToken, String trunkFile) {
        return REFUSED;
    }

    public int checkOnline(Context context, String userToken, String trunkFile, boolean isForceCheck) {
        return REFUSED;
    }

    public int validateChunkBaseInfo(Context context, String trunkFile) {
        return REFUSED;
    }

    public int validateLessonId(String trunkFile, int userId, int lessonId) {
        return REFUSED;
    }

    public int decode(Context context, String lessonId, String userId, String userToken, String keyPath,
            String sourcePath, String trunkFile, boolean sliceIndexBroken) {
        return REFUSED;
    }

    public int fillBack(Context context, String coursewareId, String coursewareVersion, String key,
            String fileLocalPath, String tag, boolean deleteSource) throws IOException {
        File stored = storedFile(context, coursewareId, coursewareVersion, key);
        stored.getParentFile().mkdirs();
        copy(new File(fileLocalPath), stored);
        if (deleteSource) {
            new File(fileLocalPath).delete();
        }
        return 0;
    }

    public int digOut(Context context, String coursewareId, String coursewareVersion, String key,
            String fileLocalPath, boolean deleteSource) throws IOException {
        File stored = storedFile(context, coursewareId, coursewareVersion, key);
        if (!stored.exists()) {
            return -1;
        }
        copy(stored, new File(fileLocalPath));
        if (deleteSource) {
            stored.delete();
        }
        return 0;
    }

    private static File storedFile(Context context, String coursewareId, String coursewareVersion, String key) {
        return new File(context.getFilesDir(), "hjfile/" + coursewareId + "/" + coursewareVersion + "/" + key);
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
