/*
 * Wraps an Android Handler so that a RefCounter session tracks the work pending on it. Each send
 * or post raises the count. The count is lowered when a message has been handled, or when a posted
 * runnable's wrapper has run it. Subclasses handle messages by overriding onHandleMessage; a
 * Handler.Callback that returns true does the lowering in its place. Without a looper, the handler
 * binds to the current thread's looper.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class SessionHandler {
	private Handler handler;
	private RefCounter session;

	public SessionHandler(RefCounter session) {
		this(session, (Looper) null, null);
	}

	public SessionHandler(RefCounter session, Handler.Callback callback) {
		this(session, (Looper) null, callback);
	}

	public SessionHandler(RefCounter session, Looper looper) {
		this(session, looper, null);
	}

	/**
	 * A null session is replaced by a new RefCounter. The callbacks read the field when a message
	 * is handled, so they see the replacement.
	 */
	public SessionHandler(RefCounter session, Looper looper,
		Handler.Callback callback) {
		this.session = session;
		callback = countingCallback(callback);
		if (looper != null) {
			handler = new Handler(looper, callback) {
				@Override
				public void handleMessage(Message msg) {
					handleMessageInternal(msg);
				}
			};
		} else {
			handler = new Handler(callback) {
				@Override
				public void handleMessage(Message msg) {
					handleMessageInternal(msg);
				}
			};
		}

		if (this.session == null) {
			this.session = new RefCounter();
		}
	}

	private Handler.Callback countingCallback(final Handler.Callback callback) {
		if (callback == null) {
			return null;
		}
		return new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// A false return lets Handler fall through to handleMessage, which lowers the
				// count, so each message lowers it exactly once.
				if (callback.handleMessage(msg)) {
					session.decrement();
					return true;
				}
				return false;
			}
		};
	}

	private void handleMessageInternal(Message msg) {
		onHandleMessage(msg);
		session.decrement();
	}

	protected void onHandleMessage(Message msg) {
	}

	/**
	 * Runs the message at once on the calling thread. A message carrying a Runnable skips both
	 * decrementing paths, so the count is lowered here; any other message is lowered by
	 * handleMessage or the callback.
	 */
	public void dispatch(Message msg) {
		session.increment();
		handler.dispatchMessage(msg);
		if (msg.getCallback() != null) {
			session.decrement();
		}
	}

	/**
	 * Runnables bypass handleMessage, so the wrapper counts them down itself after they run. The
	 * wrapper is queued with r as its token, so removeCallbacks(r) finds it.
	 */
	public void post(final Runnable r) {
		session.increment();
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				r.run();
				session.decrement();
			}
		}, r, SystemClock.uptimeMillis());
	}

	/**
	 * No token is given here, so removeCallbacks(r) does not find this wrapper.
	 */
	public void postAtFrontOfQueue(final Runnable r) {
		session.increment();
		handler.postAtFrontOfQueue(new Runnable() {
			@Override
			public void run() {
				r.run();
				session.decrement();
			}
		});
	}

	public void postAtTime(final Runnable r, long uptimeMillis) {
		session.increment();
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				r.run();
				session.decrement();
			}
		}, r, uptimeMillis);
	}

	/**
	 * The wrapper, not r, is queued under token, so it can only be removed by that token.
	 */
	public void postAtTimeWithToken(final Runnable r, Object token,
		long uptimeMillis) {
		session.increment();
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				r.run();
				session.decrement();
			}
		}, token, uptimeMillis);
	}

	/**
	 * The delay becomes an absolute uptime so that the wrapper can carry r as its token; for
	 * example, a 100 ms delay at uptime 5000 is due at 5100.
	 */
	public void postDelayed(final Runnable r, long delayMillis) {
		session.increment();
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				r.run();
				session.decrement();
			}
		}, r, SystemClock.uptimeMillis() + delayMillis);
	}

	public boolean hasMessages(int what) {
		return handler.hasMessages(what);
	}

	public boolean hasMessagesWithObject(int what, Object object) {
		return handler.hasMessages(what, object);
	}

	/**
	 * Obtaining a message does not change the count; only the send and post calls do.
	 */
	public Message obtainMessage() {
		return handler.obtainMessage();
	}

	public Message obtainMessage(int what) {
		return handler.obtainMessage(what);
	}

	public Message obtainMessage(int what, int arg1, int arg2) {
		return handler.obtainMessage(what, arg1, arg2);
	}

	public Message obtainMessage(int what, int arg1, int arg2, Object obj) {
		return handler.obtainMessage(what, arg1, arg2, obj);
	}

	public Message obtainMessage(int what, Object obj) {
		return handler.obtainMessage(what, obj);
	}

	public void sendMessage(Message msg) {
		session.increment();
		handler.sendMessage(msg);
	}

	public void sendEmptyMessage(int what) {
		session.increment();
		handler.sendEmptyMessage(what);
	}

	public void sendEmptyMessageDelayed(int what, long delayMillis) {
		session.increment();
		handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendEmptyMessageAtTime(int what, long uptimeMillis) {
		session.increment();
		handler.sendEmptyMessageAtTime(what, uptimeMillis);
	}

	public void sendMessageAtFrontOfQueue(Message msg) {
		session.increment();
		handler.sendMessageAtFrontOfQueue(msg);
	}

	public void sendMessageDelayed(Message msg, long delayMillis) {
		session.increment();
		handler.sendMessageDelayed(msg, delayMillis);
	}

	public void sendMessageAtTime(Message msg, long uptimeMillis) {
		session.increment();
		handler.sendMessageAtTime(msg, uptimeMillis);
	}

	public void removeMessages(int what) {
		// The count is lowered once per call, whether zero, one or several messages were removed.
		handler.removeMessages(what);
		session.decrement();
	}

	public void removeCallbacks(Runnable r) {
		// Removes every queued wrapper and message whose token is r, then lowers the count once.
		handler.removeCallbacksAndMessages(r);
		session.decrement();
	}

	public void close() {
		// Quits the looper this handler runs on; with the constructors that take no looper, that
		// is the creating thread's looper. Messages still queued are dropped without lowering the
		// count.
		handler.getLooper().quit();
	}
}
