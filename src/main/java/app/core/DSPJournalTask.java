/*
 * Capture handler that casts each captured journal to DSPJournalInfo and passes it to onJournal,
 * an empty hook for subclasses.
 */
package app.core;

import com.quavivik.dsp.journal.models.DSPJournalInfo;

import java.io.Serializable;

public class DSPJournalTask extends BaseJournalCaptureHandler {

    public DSPJournalTask(RefCounter refCounter, BaseJournalCaptureHandler.CaptureCallback captureCallback) {
        super(refCounter, captureCallback);
    }

    @Override
    protected void onDataCaptured(Serializable journal) {
        // Any other captured type throws ClassCastException.
        onJournal((DSPJournalInfo) journal);
    }

    protected void onJournal(DSPJournalInfo journalInfo) {
    }
}
