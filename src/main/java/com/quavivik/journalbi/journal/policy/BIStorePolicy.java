package com.quavivik.journalbi.journal.policy;

import app.core.TaskOptions;

/**
 * How captured BI records are stored: DEFAULT keeps each one in the journal database until it is
 * uploaded.
 */
public enum BIStorePolicy implements TaskOptions {
    DEFAULT
}
