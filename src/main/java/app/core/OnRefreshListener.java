/*
 * No-argument callback that MessageChannel accepts through addRefreshListener and
 * removeRefreshListener.
 */
package app.core;

public interface OnRefreshListener {

	void onRefresh();
}
