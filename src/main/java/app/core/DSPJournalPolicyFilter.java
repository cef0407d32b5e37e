package app.core;

import android.content.Context;

import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.store.DSPStorePolicy;

import java.io.Serializable;

/**
 * a store handler to store journal if needed
 */

public class DSPJournalPolicyFilter extends BaseJournalStoreHandler {

    /**
     * 86,400 s × 1000 = 86,400,000 ms.
     */
    public static final long MILLIS_PER_DAY = 86400 * 1000L;

    private DSPJournalDatabase database;

    public DSPJournalPolicyFilter(Context context, RefCounter refCounter, TaskOptions taskOptions, BaseJournalStoreHandler.StoreCallback<DSPJournalInfo> storeCallback) {
        super(refCounter, taskOptions, storeCallback);
        database = DSPJournalDatabase.getInstance(context);
    }

    @Override
    protected boolean doStore(Serializable journal, TaskOptions taskOptions) {
        // Precondition: journal must be a DSPJournalInfo or this throws ClassCastException.
        return storeJournal((DSPJournalInfo) journal, taskOptions);
    }

    protected boolean storeJournal(DSPJournalInfo journalInfo, TaskOptions taskOptions) {
        // step01 apply the store policy
        applyPolicy(taskOptions);

        // step02 policy approved, ready to insert
        if (journalInfo != null) {
            database.insert(journalInfo);
        }

        // Always true, so every journal counts as kept, whether or not it was inserted.
        return true;
    }

    private void applyPolicy(TaskOptions taskOptions) {
        if (taskOptions != null) {
            // Precondition: taskOptions must be a DSPStorePolicy. Other enum values fall through
            // and prune nothing.
            switch ((DSPStorePolicy) taskOptions) {
                // make sure there's not more than limit to save
                case COUNT_UPPER_LIMIT_10000: {
                    int upperLimit = DSPStorePolicy.COUNT_UPPER_LIMIT_10000.getLimitValue();
                    long currentCount = database.count();

                    // Pruning runs before the insert, so it leaves room for one more row.
                    // With a limit of 10000 and 10005 rows, 6 are deleted, the insert follows, and
                    // 10000 remain.
                    int willDeleteCount = (int) (currentCount - upperLimit + 1);
                    if (willDeleteCount > 0) {
                        database.deleteOldest(willDeleteCount);
                    }

                    break;
                }
                // make sure only collect recently data
                case TIME_EXPIRE_LIMIT_3D: {
                    long now = System.currentTimeMillis();
                    // For a limit value of 3 this is now − 259,200,000 ms. Rows created before
                    // that moment are deleted.
                    long latest = now - DSPStorePolicy.TIME_EXPIRE_LIMIT_3D.getLimitValue() * MILLIS_PER_DAY;
                    long expiredInterval = now - latest;
                    // This passes whenever the limit value is positive.
                    if (expiredInterval > 0) {
                        database.deleteBefore(latest);
                    }
                    break;
                }
            }
        }
    }

}
