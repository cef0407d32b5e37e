/*
 * Callback reporting a toggle's checked state and a result with cache type.
 */
package app.core;

public abstract interface InterestSelectCallback {

	public abstract void onToggle(final Boolean isChecked);

	public abstract void onResult(Integer cacheType, final String callback);
}
