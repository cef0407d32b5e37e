package app.core;

import android.arch.lifecycle.ViewModel;

/**
 * The base of the app's view models (the lifecycle library's view model): kept across its screen's
 * configuration changes, cleared when the screen finishes.
 */
public abstract class BaseViewModel extends ViewModel {
}
