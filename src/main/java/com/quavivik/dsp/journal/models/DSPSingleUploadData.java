package com.quavivik.dsp.journal.models;

/**
 * One journal event with the device fields, sent to the log endpoint.
 */
public class DSPSingleUploadData extends DSPUploadData<DSPSingleUploadData> {

    private final DSPJournalInfo log;

    public DSPSingleUploadData(DSPJournalInfo log) {
        this.log = log;
    }

    public DSPJournalInfo getLog() {
        return log;
    }
}
