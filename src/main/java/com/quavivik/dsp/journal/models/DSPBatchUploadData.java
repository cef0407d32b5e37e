package com.quavivik.dsp.journal.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Several journal events with the device fields and the SDK version, sent to the batch endpoint.
 */
public class DSPBatchUploadData extends DSPUploadData<DSPBatchUploadData> {

    private String sdkVersion;
    private final List<DSPJournalInfo> logs = new ArrayList<>();

    public DSPBatchUploadData setSDKVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public void addLog(DSPJournalInfo log) {
        logs.add(log);
    }

    public List<DSPJournalInfo> getLogs() {
        return logs;
    }
}
