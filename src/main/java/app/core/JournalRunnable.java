/*
 * A Runnable that keeps its session's count raised while execute runs. The finally block lowers
 * the count even when execute throws. A null session is replaced by a new RefCounter of its own,
 * so getSession never returns null.
 */
package app.core;

import android.support.annotation.NonNull;

public abstract class JournalRunnable implements Runnable {

	private RefCounter session;

	public JournalRunnable(RefCounter session) {
		this.session = session;
		if (this.session == null) {
			this.session = new RefCounter();
		}
	}

	@Override
	public void run() {
		session.increment();
		try {
			execute();
		} finally {
			session.decrement();
		}
	}

	@NonNull
	protected RefCounter getSession() {
		return session;
	}

	protected abstract void execute();
}
