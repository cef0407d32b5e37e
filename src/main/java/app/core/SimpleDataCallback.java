package app.core;

import com.quavivik.ralnotor.discover.core.common.service.NetworkResponseCallback;

/**
 * A network callback that screens extend with just its two answers.
 */
public abstract class SimpleDataCallback<T> implements NetworkResponseCallback<T> {
}
