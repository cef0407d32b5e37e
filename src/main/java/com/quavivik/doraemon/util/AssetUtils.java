/*
 * Reads from the APK's assets: opens a stream, reads a text file into one string, lists a folder,
 * and recursively copies an asset folder onto the file system. Exceptions are caught and printed.
 * Callers learn of a failure through null, an empty string or false rather than an exception.
 */
package com.quavivik.doraemon.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class AssetUtils {

    /**
     * Returns null if the asset cannot be opened. The caller owns the returned stream and has to
     * close it.
     */
    public static InputStream getFromAssets(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static String getStringFromAssets(Context context, String fileName) {
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String Result = "";
            // readLine strips line terminators, so the lines are joined with nothing between them;
            // a file holding "a\nb" yields "ab".
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned on any failure, which makes a failure look the same as an empty asset.
        return "";
    }

    public static String[] getFileListFromAssets(Context context, String path) {
        String[] fileNames = null;
        AssetManager mAssetManager = context.getAssets();
        try {
            fileNames = mAssetManager.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when listing fails. The caller has to check for null before iterating.
        return fileNames;
    }

    //copy assets目录下的文件到指定文件目录
    public static boolean copyAssetFolder(AssetManager assetManager, String fromPath, String toPath) {
        // Walks fromPath recursively and mirrors each entry under toPath, creating directories as
        // it goes.
        try {
            String[] files = assetManager.list(fromPath);
            boolean result = true;

            File targetPath = new File(toPath);
            // The result of mkdirs is not checked. A directory that already exists is fine, and
            // any later write failure shows up in copyAsset.
            targetPath.mkdirs();

            for (String file : files) {
                String[] src = assetManager.list(fromPath + "/" + file);
                // A listing with entries is treated as a directory. An empty asset directory lists
                // nothing, so it takes the file branch.
                if (src.length > 0) {
                    // is a directory
                    result &= copyAssetFolder(assetManager, fromPath + "/" + file, toPath + "/" + file);

                } else {
                    // is a file
                    result &= copyAsset(assetManager, fromPath + "/" + file, toPath + "/" + file);
                }
            }
            // The &= accumulation keeps copying after a failed entry. The method returns true only
            // if every entry was copied.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        try (InputStream in = assetManager.open(fromAssetPath)) {
            File outFile = new File(toPath);
            // An existing file is kept here, and FileOutputStream then truncates it, so the old
            // content is replaced.
            outFile.createNewFile();
            try (OutputStream out = new FileOutputStream(toPath)) {
                copyFile(in, out);
                out.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
