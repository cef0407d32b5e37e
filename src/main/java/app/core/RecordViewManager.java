/*
 * Tracks recording element views so one recording can stop the others and the page can ask whether
 * any view is recording or holds a recording. release stops every view and nulls the list, after
 * which stopOthers and both queries return early.
 */
package app.core;

import com.quavivik.ocs.playv5.ui.ele.EleBaseRecordView;

import java.util.ArrayList;
import java.util.List;

public class RecordViewManager {
    private List<EleBaseRecordView> records = new ArrayList<>();

    /**
     * Clears the recording of each view whose hasRecording is true.
     */
    public void pauseAll() {
        for (EleBaseRecordView view : records) {
            if (view.hasRecording()) {
                view.clearRecording();
            }
        }
    }

    public void stopOthers(EleBaseRecordView view2) {
        if (records == null) {
            return;
        }
        for (EleBaseRecordView view1 : records) {
            // Compared by reference; passing null stops every view that has a recording.
            if (view1 != view2) {
                if (view1.hasRecording()) {
                    view1.stopRecording();
                }
            }
        }
    }

    public boolean isAnyRecording() {
        if (records == null) {
            return false;
        }
        // Stops at the first view with a recording; an empty list gives false.
        boolean recording = false;
        for (EleBaseRecordView view : records) {
            recording = view.hasRecording();
            if (recording) {
                break;
            }
        }
        return recording;
    }

    public boolean isAnyPending() {
        if (records == null) {
            return false;
        }
        boolean pending = false;
        for (EleBaseRecordView view : records) {
            pending = view.isRecording();
            if (pending) {
                break;
            }
        }
        return pending;
    }

    public void addRecord(EleBaseRecordView view) {
        records.add(view);
    }

    public void release() {
        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                EleBaseRecordView recordView = records.get(i);
                recordView.stopRecording();
            }
            records.clear();
            records = null;
        }
    }

}
