/*
 * Narrows the Object passed to onSuccess: only an HttpResponse is handed on to
 * onSuccess(HttpResponse), and anything else, null included, is ignored. Both hooks are empty, for
 * subclasses to fill in.
 */
package app.core;

import com.quavivik.ocs.player.common.http.HttpResponse;
import com.quavivik.ocs.bullethell.task.BaseTask;

public abstract class HttpTask2 extends BaseTask {
	@Override
	public abstract Object doInBackground() throws Exception;

	/** Puts a queued task back to the default priority. */
	public void setPriorityDefault() {
		setPriority(DEFAULT_PRIORITY);
	}

	@Override
	public void onSuccess(Object response) {
		if (response instanceof HttpResponse) {
			onSuccess((HttpResponse) response);
		}
	}

	public void onSuccess(HttpResponse response) {
	}

	@Override
	public void onError(int errorCode, String errMessage) {
	}
}
