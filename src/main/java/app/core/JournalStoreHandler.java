/*
 * Stores the journal records that BaseJournalStoreHandler passes in. doStore casts each
 * Serializable to BIJournalData, and onHandleStoreEvent routes it by log type. CLIENT, ACTIVITY,
 * EVENT and ERROR records are inserted into the JournalDatabase singleton, and UPLOAD_FILE records
 * go to JournalUploader2.
 */
package app.core;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIJournalData;

import java.io.Serializable;

public class JournalStoreHandler extends BaseJournalStoreHandler {

    private final JournalDatabase store;

    /**
     * Kept only for the UPLOAD_FILE path, which needs a context to upload.
     */
    private Context context;

    public JournalStoreHandler(Context context, RefCounter refCounter, TaskOptions taskOptions, StoreCallback storeCallback) {
        super(refCounter, taskOptions, storeCallback);
        BILogger.logInfo("store init.");
        this.context = context;
        store = JournalDatabase.getInstance(context);
    }

    @Override
    protected boolean doStore(Serializable data, TaskOptions taskOptions) {
        // A non-BIJournalData object throws ClassCastException here; null passes the cast and
        // reaches the null check.
        return onHandleStoreEvent((BIJournalData) data, taskOptions);
    }


    protected boolean onHandleStoreEvent(BIJournalData biJournalData, TaskOptions taskOptions) {
        BILogger.logInfo("onHandleStoreEvent.");
        // A null record is only logged here; the check below then skips it.
        if (biJournalData == null) {
            BILogger.logError("onHandleStoreEvent: biJournalData is null.");
        }
        // A null log type is skipped without a log, and types outside the listed cases fall to
        // default and are dropped.
        if (biJournalData != null && biJournalData.getLogType() != null) {
            switch (biJournalData.getLogType()) {
                case CLIENT:
                    store.insertJournal(biJournalData);
                    break;
                case ACTIVITY:
                    store.insertJournal(biJournalData);
                    break;
                case EVENT:
                    store.insertJournal(biJournalData);
                    break;
                case ERROR:
                    store.insertJournal(biJournalData);
                    break;
                case UPLOAD_FILE:
                    JournalUploader2.uploadJournalData(context, biJournalData);
                    break;
                default:
                    break;
            }
        }
        // The result is false in every case, including after a successful insert or upload, so the
        // base class always sees false.
        return false;
    }

}
