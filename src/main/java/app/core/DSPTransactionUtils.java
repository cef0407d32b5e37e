/*
 * Registers a transaction that, when run, sends all queued AdBatchRequest tasks as one batch.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

public class DSPTransactionUtils {

    private static final String TAG = "DSPTransactionUtils";

    public static void registerBatchTransaction(final Context context) {
        DSPCallbackManager.getInstance().addTransaction(new DSPCallbackManager.Transaction() {
            @Override
            public void execute() {
                // The matching items are copied into a new list before clearTasks, since getTasks
                // returns the live list that clearTasks empties.
                ArrayList<DSPRequestItem> items = DSPCallbackManager.getInstance().getTasks();

                ArrayList<AdBatchRequest> list = new ArrayList<>();
                for (DSPRequestItem item : items) {
                    if (item instanceof AdBatchRequest) {
                        list.add((AdBatchRequest) item);
                    }
                }
                // Tasks of other types are cleared too, without being sent.
                DSPCallbackManager.getInstance().clearTasks();
                DSPBatchRequester.sendBatch(context, list);
            }
        });
    }
}
