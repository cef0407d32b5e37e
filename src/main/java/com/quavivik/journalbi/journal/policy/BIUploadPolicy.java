package com.quavivik.journalbi.journal.policy;

import app.core.TaskParams;

/**
 * When stored BI records are uploaded: at once, or at most once every 30 seconds.
 */
public enum BIUploadPolicy implements TaskParams {
    REAL_TIME,
    PER_30_SECONDS
}
