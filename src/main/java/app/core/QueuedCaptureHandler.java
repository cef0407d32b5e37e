/*
 * Queues onProcess calls on one worker. The first post creates a WorkerHandler named
 * "journal_capture", and each call sends its data and extras as one message. The handler keeps the
 * context from that first post, so onProcess always receives that context and ignores those passed
 * later.
 */
package app.core;

import android.content.Context;
import android.os.Message;

import java.io.Serializable;

public abstract class QueuedCaptureHandler<DATA extends Serializable, EXT> {

	private WorkerHandler worker;

	/**
	 * The worker is created on first use, so nothing is started until something is posted.
	 */
	protected void post(final Context context, final DATA data, final EXT... extras) {
		if (worker == null) {
			worker = new WorkerHandler("journal_capture") {
				@Override
				protected void onMessageReceived(Message msg) {
					ArgsMessage message = (ArgsMessage) msg.obj;
					onProcess(context, message.data, message.extras);
				}
			};
		}
		Message message = worker.obtainMessage();
		message.obj = new ArgsMessage(data, extras);
		worker.sendMessage(message);
	}

	protected abstract void onProcess(Context context, DATA data, EXT... extras);

	class ArgsMessage {

		DATA data;
		/**
		 * Holds the varargs array exactly as the caller passed it, with no copy made here.
		 */
		EXT[] extras;

		ArgsMessage(DATA data, EXT[] extras) {
			this.data = data;
			this.extras = extras;
		}
	}
}
