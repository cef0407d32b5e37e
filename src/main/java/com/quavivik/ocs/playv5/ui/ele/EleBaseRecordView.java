/*
 * Abstract base layout for a recording element: subclasses start, stop and clear a recording, and
 * report whether one exists or is in progress.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class EleBaseRecordView extends RelativeLayout {

    public EleBaseRecordView(Context context) {
        super(context);
    }

    public abstract void startRecording();

    public abstract void clearRecording();

    public abstract void stopRecording();

    public abstract boolean hasRecording();

    public abstract boolean isRecording();
}
