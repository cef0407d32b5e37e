/*
 * Task base that keeps doInBackground abstract and turns the success and error callbacks into
 * no-ops.
 */
package app.core;

import com.quavivik.ocs.playv5.core.task.BaseOCSTask;

public abstract class SimpleOCSTask extends BaseOCSTask {

    @Override
    public abstract Object doInBackground() throws Exception;

    @Override
    public void onSuccess(Object result) {

    }

    @Override
    public void onError(int nCode, String errorMsg) {

    }
}
