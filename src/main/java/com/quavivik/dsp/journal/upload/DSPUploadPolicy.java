package com.quavivik.dsp.journal.upload;

import app.core.TaskParams;

/**
 * When stored ad journal rows are uploaded: at once, or at most once every 30 seconds.
 */
public enum DSPUploadPolicy implements TaskParams {
    REAL_TIME,
    PER_30_SECONDS
}
