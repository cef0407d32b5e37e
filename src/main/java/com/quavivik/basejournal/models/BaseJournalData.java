package com.quavivik.basejournal.models;

import java.io.Serializable;

/**
 * Data of one journal event, handed between the capture, store and upload steps of a journal
 * service.
 */
public interface BaseJournalData extends Serializable {
}
