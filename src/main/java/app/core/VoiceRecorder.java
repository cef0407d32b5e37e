/*
 * Records microphone audio into AMR narrowband files through one MediaRecorder held by a
 * singleton. Starting a recording always stops and releases the previous recorder first. File
 * names resolve into the audio directory stored by the constructor, which must have run through
 * getInstance before the static path methods are used.
 */
package app.core;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
    private static final String DEFAULT_FILE_NAME = "record.amr";
    private static volatile VoiceRecorder instance;
    /**
     * Static but set only by the constructor; until getInstance runs it is null and getFilePath
     * throws NullPointerException.
     */
    private static File outputDir;
    private MediaRecorder recorder;

    public static VoiceRecorder getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder(context);
                }
            }
        }

        return instance;
    }

    private VoiceRecorder(Context context) {
        outputDir = StorageUtils2.getAudioDir(context);
    }

    /**
     * A null file means the default record.amr path. The set-up calls follow MediaRecorder's
     * required order of source, format, encoder and output file before prepare.
     */
    public void startRecording(File saveToFile) {
        if (saveToFile == null) {
            saveToFile = new File(getDefaultFilePath());
        }

        stopRecording();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setOutputFile(saveToFile.getAbsolutePath());
        try {
            // If prepare fails the recorder is released and cleared, so nothing records and
            // stopRecording has nothing to stop.
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }
        recorder.start();
    }

    public void recordToName(String fileName) {
        // The argument is used as a path as given, not passed through getFilePath; only an empty
        // name falls back to the default path. Any existing file there is deleted first.
        fileName = TextUtils.isEmpty(fileName) ? getDefaultFilePath() : fileName;
        File file = new File(fileName);
        file.delete();
        startRecording(file);
    }

    public void recordDefault(){
        recordToName("");
    }

    public static String getFilePath(String fileName){
        // "memo" gives <audio dir>/memo.amr; null or "" gives <audio dir>/record.amr.
        fileName = TextUtils.isEmpty(fileName) ? DEFAULT_FILE_NAME : fileName+".amr" ;
        return outputDir.getAbsolutePath() + File.separator + fileName;
    }

    public static String getDefaultFilePath(){
        return getFilePath(null);
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no usable data was recorded,
                // such as stopping right after start; catching it lets the recorder still be reset
                // and released.
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }
}
