/*
 * Base for the journal handlers: it keeps the RefCounter session given at construction and exposes
 * it to subclasses.
 */
package app.core;

public abstract class BaseJournalHandler {

	private static final String TAG = "BaseJournalTaskHandler";
	private RefCounter session;

	public BaseJournalHandler(RefCounter session) {
		this.session = session;
	}

	protected RefCounter getSession() {
		return session;
	}

}
