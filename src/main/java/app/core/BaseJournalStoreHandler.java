/*
 * Persists captured data in the background. As a CaptureCallback it can be handed to
 * BaseJournalCaptureHandler, so each captured item goes through store. store runs doStore through
 * TaskRunner under the shared session. The boolean outcome then reaches the optional StoreCallback
 * from onPostExecuteForeground.
 */
package app.core;

import java.io.Serializable;

public abstract class BaseJournalStoreHandler<DATA extends Serializable>
	extends BaseJournalHandler
	implements BaseJournalCaptureHandler.CaptureCallback<DATA> {

	private static final String TAG = "examplecorp:BaseJournalStoreHandler";
	private TaskOptions writer;
	private StoreCallback<DATA> callback;

	public BaseJournalStoreHandler(RefCounter session, TaskOptions writer,
		StoreCallback<DATA> callback) {
		super(session);
		this.writer = writer;
		this.callback = callback;
	}

	public TaskOptions getWriter() {
		return writer;
	}

	/**
	 * 可在任意线程中调用
	 */
	public void store(final DATA data) {
		// Null data is dropped: doStore is not run and the callback is not called.
		if (data != null) {
			TaskRunner.executeAsyncWork(getSession(), new BackgroundTask(
				data) {
				@Override
				protected Object onDoInBackground(Object arg) {
					return storeInBackground((DATA) arg);
				}

				@Override
				protected void onPostExecuteForeground(Object result) {
					// The cast expects the Boolean that storeInBackground produces by autoboxing
					// doStore's result.
					notifyStored((Boolean) result);
				}

				// Stores the data passed to store(), not arg, together with the writer given at
				// construction.
				protected Boolean storeInBackground(DATA arg) {
					return doStore(data, writer);
				}

				protected void notifyStored(Boolean result) {
					if (callback != null) {
						callback.onStored(data, result);
					}
				}
			});
		}
	}

	@Override
	public void onCaptured(DATA data) {
		// Each captured item is stored independently, so two captures give two background tasks
		// and two callbacks.
		store(data);
	}

	protected abstract boolean doStore(DATA data, TaskOptions writer);

	public interface StoreCallback<T extends Serializable> {

		public void onStored(T result, boolean success);

	}

}
