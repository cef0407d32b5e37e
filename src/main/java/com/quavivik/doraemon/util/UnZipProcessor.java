/*
 * Runs ZipHelper.unZip on a background task through TaskScheduler and passes the returned folder
 * name to a Callback on the foreground thread.
 */
package com.quavivik.doraemon.util;

import java.io.File;

import app.core.Logger;
import app.core.TaskScheduler;

/**
 * 解压缩异步处理类
 */
public class UnZipProcessor {
    public interface Callback{
        /**
         * Receives the name of the archive's first directory entry, or "" when there is none or
         * extraction failed.
         */
        void onUnZipComplete(String filePath);
    }

    public static void unZip(File zipPath, final String filePath, final Callback callback) {
        Logger.d("unzip start,filepath:" + filePath);
        // The zip file is passed as the task parameter and arrives as the Object argument of
        // onDoInBackground.
        TaskScheduler.runLegacyTask(new TaskScheduler.LegacyTask(zipPath) {
            @Override
            protected Object onDoInBackground(Object context) {
                return unZipFile((File)context);
            }

            @Override
            protected void onPostExecuteForeground(Object result) {
                notifyUnZipComplete((String) result);
            }

            protected String unZipFile(File file) {
                String folderName = "";
                try {
                    folderName = ZipHelper.unZip(file.getAbsolutePath(), filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d("unzip error:" + e.getMessage());
                }
                // Errors are only logged, so the callback receives "" rather than an error signal.
                return folderName;
            }

            protected void notifyUnZipComplete(String folderName) {
                // With a null callback the archive is still extracted, but no completion is
                // reported.
                if(callback != null) {
                    Logger.d("unzip complete:" + folderName + ",filepath:" + filePath);
                    callback.onUnZipComplete(folderName);
                }
            }
        });
    }
}
