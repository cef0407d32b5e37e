/*
 * Writes one debug file per call into a hidden ".hjpushlog" directory on external storage. The
 * file holds the raw content and, when a message is given, its toString. Its name joins the action
 * with a timestamp to the second, and any failure ends the call quietly without reporting it.
 */
package com.quavivik.pushsdk.utils;

import android.os.Environment;
import android.util.Log;

import com.quavivik.pushsdk.model.QuavivikPushMessage;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageLogUtils {

    public static void writePushLog(String action, String content, QuavivikPushMessage pushMessage)
    {

        String base_dir_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.e("PushSDK", "sdcard => " + base_dir_path);
        File base_dir = new File(base_dir_path, ".hjpushlog");
        if(!base_dir.exists()) {
            // The mkdirs result is not checked; if the directory is missing, the FileWriter below
            // throws and the method returns.
            base_dir.mkdirs();
        }

        // Names resolve only to the second, and the writer opens with append false. Two calls with
        // the same action in the same second therefore share one file, and the later write
        // replaces the earlier.
        String fileName = String.format("%s_%s.log",action, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));

        File log_file = new File(base_dir, fileName);
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(log_file, false);
        } catch (Exception e) {
            return;
        }

        String fileContent = "";
        try {
            fileContent = String.format("==== origin ====\n%s\n\n", content);
            if(pushMessage != null) {
                fileContent += String.format("==== converted ====\n%s\n", pushMessage.toString());
            }
        }catch (Exception e){
            try {
                // On a formatting failure, only the error message is written in place of the
                // content.
                fileContent = "WritePushLog Error => " + e.getMessage();
            }catch (Exception inner){
                return;
            }
        }

        try {
            fileWriter.write(fileContent);
            fileWriter.flush();
        }catch (Exception e){

        } finally {
            try {
                // Closing in finally releases the writer even when write or flush throws.
                fileWriter.close();
            } catch (Exception e) {
            }
        }

    }
}
