package com.quavivik.dsp.journal.models;

import java.io.Serializable;

/**
 * The journal server's answer to an upload: status 0 when the records were taken.
 */
public class BaseDSPJournalResponseData implements Serializable {

    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
