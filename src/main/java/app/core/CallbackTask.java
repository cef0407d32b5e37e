/*
 * Base for tasks that carry request parameters and an optional listener. When a store step reports
 * completion through onStored, the task runs its request via the subclass's doExecute. Subclasses
 * report through notifyProgress and notifyFinished.
 */
package app.core;

import java.io.Serializable;

public abstract class CallbackTask<DATA extends Serializable> extends BaseJournalHandler implements BaseJournalStoreHandler.StoreCallback<DATA> {

    private TaskParams request; // 请求参数
    private RequestCallback callback;

    public CallbackTask(RefCounter refCounter, TaskParams request, RequestCallback callback) {
        super(refCounter);
        this.request = request;
        this.callback = callback;
    }

    public TaskParams getRequest() {
        return request;
    }

    public void executeRequest() {
        doExecute(request);
    }

    protected abstract void doExecute(TaskParams request);

    /**
     *
     * @param <T> 伴随请求参数返回
     * @param <R> 伴随请求结果返回
     */
    public interface RequestCallback<T extends Serializable, R> {
        void onProgress(int progress, T request, R result);

        void onFinished(int total, T request, R result);
    }

    /**
     * Both notify methods do nothing when no callback was given. The untyped callback accepts any
     * request and result types.
     */
    protected <T extends Serializable, R> void notifyProgress(int result, T request, R data) {
        if (callback != null) {
            callback.onProgress(result, request, data);
        }
    }

    protected <T extends Serializable, R> void notifyFinished(int result, T request, R data) {
        if (callback != null) {
            callback.onFinished(result, request, data);
        }
    }

    /**
     * Ignores the stored data and the cache flag. Each completion runs the request again, so two
     * onStored calls mean two executions.
     */
    @Override
    public void onStored(DATA data, boolean isCache) {
        executeRequest();
    }
}
