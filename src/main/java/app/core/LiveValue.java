package app.core;

import android.arch.lifecycle.MutableLiveData;

/**
 * A value that a view model publishes and its screen observes (the lifecycle library's live data); values are
 * set on the main thread, where the view model's requests deliver them.
 */
public class LiveValue<T> extends MutableLiveData<T> {
}
