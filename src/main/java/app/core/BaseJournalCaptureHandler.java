/*
 * Moves a captured Intent result off the caller's thread. capture queues a message on a looper
 * thread that this instance owns. That thread's handler reads a Serializable extra under the given
 * key, passes it to the subclass hook onDataCaptured and then to the optional callback. The
 * SessionHandler wrapper counts each queued message in the shared RefCounter. close quits the
 * thread's looper, so captures sent after it are no longer handled.
 */
package app.core;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Message;

import java.io.Serializable;

public abstract class BaseJournalCaptureHandler<DATA extends Serializable>
	extends BaseJournalHandler {

	private static final String TAG = "examplecorp:BaseJournalCaptureHandler";
	private volatile SessionHandler handler;
	private CaptureCallback<DATA> callback;

	public BaseJournalCaptureHandler(RefCounter session,
		final CaptureCallback<DATA> callback) {
		super(session);
		// Each instance starts its own thread, and that thread runs until close quits its looper.
		HandlerThread thread = new HandlerThread("journalHandler");
		thread.start();
		handler = new SessionHandler(session, thread.getLooper()) {
			@Override
			protected void onHandleMessage(Message msg) {
				CaptureMessage message = (CaptureMessage) msg.obj;
				// The cast to DATA is unchecked. An extra of another Serializable type only fails
				// with ClassCastException where DATA is used as its real type, such as in
				// onDataCaptured.
				DATA data = (DATA) message.intent
					.getSerializableExtra(message.extraKey);

				onDataCaptured(data);

				if (BaseJournalCaptureHandler.this.callback != null) {
					BaseJournalCaptureHandler.this.callback.onCaptured(data);
				}
			}
		};
		this.callback = callback;
	}

	/**
	 * 可在任意线程中调用
	 * @param data 一个包含操作结果的Intent
	 */
	public void capture(int requestCode, Intent data, String extraKey) {
		Message message = handler.obtainMessage();
		message.arg1 = requestCode;
		message.obj = new CaptureMessage(data, extraKey);
		// The message counts in the session until the handler thread has run it.
		handler.sendMessage(message);
	}

	public void close() {
		handler.close();
	}

	protected abstract void onDataCaptured(DATA data);

	public interface CaptureCallback<T extends Serializable> {

		public void onCaptured(T data);

	}

	class CaptureMessage {

		Intent intent;
		String extraKey;

		CaptureMessage(Intent intent, String extraKey) {
			this.intent = intent;
			this.extraKey = extraKey;
		}
	}
}
