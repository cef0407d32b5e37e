/*
 * Lazily creates one Journal named "journal" for the process from the first context passed in. The
 * method is synchronized, so concurrent first calls build it only once. Contexts passed in later
 * are checked for null but otherwise ignored.
 */
package app.core;

import android.content.Context;

public abstract class JournalProvider {

	private static final String JOURNAL_NAME = "journal";
	private static Journal journal;

	public static synchronized Journal getJournal(Context context) {
		if (context == null) {
			throw new NullPointerException("context should not be null");
		}

		if (journal == null) {
			journal = JournalFactory
				.create(context, JOURNAL_NAME);
		}
		return journal;
	}

}
