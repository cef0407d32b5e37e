/*
 * A process-wide registry that keeps six listener sets (logout, progress, lifecycle, network,
 * cleanup and refresh) and fans events out to them. Each notify method locks its set, copies the
 * set into a list, sorts the list so higher ListenerPriority values run first, and calls each
 * listener in turn. Any exception a listener throws is printed and swallowed, so the remaining
 * listeners still run. Adding, removing and notifying on one set share that set's lock, so a
 * registration made from another thread during a notify waits until the round finishes.
 */
package app.core;

import android.content.Context;

import com.quavivik.ralnotor.account.network.NetworkStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ListenerManager {

	private final Set<PrioritizedLogoutListener> logoutListeners;
	private final Set<PrioritizedProgressListener> progressListeners;
	private final Set<PrioritizedLifecycleListener> lifecycleListeners;
	private final Set<PrioritizedNetworkListener> networkListeners;
	private final Set<PrioritizedCleanupListener> cleanupListeners;
	private final Set<PrioritizedRefreshListener> refreshListeners;

	/**
	 * Collections.synchronizedSet locks on the returned wrapper itself, which is why the
	 * synchronized blocks below lock on these fields and guard both single calls and whole notify
	 * rounds.
	 */
	private ListenerManager() {
		this.logoutListeners = Collections.synchronizedSet(new HashSet());
		this.progressListeners = Collections.synchronizedSet(new HashSet());
		this.lifecycleListeners = Collections.synchronizedSet(new HashSet());
		this.networkListeners = Collections.synchronizedSet(new HashSet());
		this.cleanupListeners = Collections.synchronizedSet(new HashSet());
		this.refreshListeners = Collections.synchronizedSet(new HashSet());
	}

	/**
	 * The instance is created lazily by the holder class when this is first called.
	 */
	public static ListenerManager getInstance() { return ListenerManager.InstanceHolder.INSTANCE; }

	/**
	 * Empties four of the sets: logout, progress, lifecycle and network. Each clear takes its own
	 * set's lock.
	 */
	public void clearListeners() {
		this.logoutListeners.clear();
		this.progressListeners.clear();
		this.lifecycleListeners.clear();
		this.networkListeners.clear();
	}

	/**
	 * Adding the same listener object twice has no effect, because the set keeps one copy.
	 */
	public void addLogoutListener(PrioritizedLogoutListener listener) {
		synchronized (this.logoutListeners) {
			this.logoutListeners.add(listener);
		}
	}

	/**
	 * Removing a listener that is not registered is a no-op.
	 */
	public void removeLogoutListener(PrioritizedLogoutListener listener) {
		synchronized (this.logoutListeners) {
			this.logoutListeners.remove(listener);
		}
	}

	public void notifyLogout() {
		synchronized (this.logoutListeners) {
			// The copy lets a listener remove itself inside onLogout without disturbing the loop,
			// and Java's reentrant monitors let it do so on this thread.
			List<PrioritizedLogoutListener> logoutListeners = new ArrayList<>();
			logoutListeners.addAll(this.logoutListeners);
			// With priorities 5 and 1, comparing the 5 with the 1 gives 1 - 5 = -4, so the value-5
			// listener runs first. Equal priorities have no defined order, because HashSet
			// iteration order is unspecified.
			Collections.sort(logoutListeners);

			for (PrioritizedLogoutListener listener : logoutListeners) {
				// Catching per listener keeps later listeners running; failures are only printed
				// to the stack trace.
				try {
					listener.onLogout();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Tells the logout listeners how the login after a kick-out ended, in the order notifyLogout
	 * uses.
	 */
	public void notifyLoginResult(boolean success) {
		synchronized (this.logoutListeners) {
			// The copy constructor takes the same snapshot that notifyLogout builds with addAll.
			List<PrioritizedLogoutListener> logoutListeners = new ArrayList<>(this.logoutListeners);
			Collections.sort(logoutListeners);

			for (PrioritizedLogoutListener listener : logoutListeners) {
				try {
					// One flag picks the callback for the whole round, so each listener gets
					// exactly one of onLoginSuccess or onLoginFailed.
					if (success) {
						listener.onLoginSuccess();
					} else {
						listener.onLoginFailed();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void addProgressListener(PrioritizedProgressListener listener) {
		synchronized (this.progressListeners) {
			this.progressListeners.add(listener);
		}
	}

	public void removeProgressListener(PrioritizedProgressListener listener) {
		synchronized (this.progressListeners) {
			this.progressListeners.remove(listener);
		}
	}

	/**
	 * progress is passed to every listener unchanged; no range is checked here.
	 */
	public void notifyProgress(int progress) {
		synchronized (this.progressListeners) {
			List<PrioritizedProgressListener> progressListeners = new ArrayList<>();
			progressListeners.addAll(this.progressListeners);
			Collections.sort(progressListeners);

			for (PrioritizedProgressListener listener : progressListeners) {
				try {
					listener.onProgress(progress);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void addLifecycleListener(PrioritizedLifecycleListener listener) {
		synchronized (this.lifecycleListeners) {
			this.lifecycleListeners.add(listener);
		}
	}

	public void removeLifecycleListener(PrioritizedLifecycleListener listener) {
		synchronized (this.lifecycleListeners) {
			this.lifecycleListeners.remove(listener);
		}
	}

	/**
	 * Calls onForeground in priority order, using the same snapshot, sort and swallow steps as
	 * notifyLogout. The lifecycle set is shared with notifyClose and notifyBackground.
	 */
	public void notifyForeground() {
		synchronized (this.lifecycleListeners) {
			List<PrioritizedLifecycleListener> lifecycleListeners = new ArrayList<>();
			lifecycleListeners.addAll(this.lifecycleListeners);
			Collections.sort(lifecycleListeners);

			for (PrioritizedLifecycleListener listener : lifecycleListeners) {
				try {
					listener.onForeground();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Calls onClose on each lifecycle listener, highest priority first.
	 */
	public void notifyClose() {
		synchronized (this.lifecycleListeners) {
			List<PrioritizedLifecycleListener> lifecycleListeners = new ArrayList<>();
			lifecycleListeners.addAll(this.lifecycleListeners);
			Collections.sort(lifecycleListeners);

			for (PrioritizedLifecycleListener listener : lifecycleListeners) {
				try {
					listener.onClose();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Calls onBackground on each lifecycle listener, highest priority first.
	 */
	public void notifyBackground() {
		synchronized (this.lifecycleListeners) {
			List<PrioritizedLifecycleListener> lifecycleListeners = new ArrayList<>();
			lifecycleListeners.addAll(this.lifecycleListeners);
			Collections.sort(lifecycleListeners);

			for (PrioritizedLifecycleListener listener : lifecycleListeners) {
				try {
					listener.onBackground();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void addNetworkListener(PrioritizedNetworkListener listener) {
		synchronized (this.networkListeners) {
			this.networkListeners.add(listener);
		}
	}

	public void removeNetworkListener(PrioritizedNetworkListener listener) {
		synchronized (this.networkListeners) {
			this.networkListeners.remove(listener);
		}
	}

	/**
	 * context and status go to every listener exactly as given, including null.
	 */
	public void notifyNetworkStatus(Context context, NetworkStatus status) {
		synchronized (this.networkListeners) {
			List<PrioritizedNetworkListener> networkListeners = new ArrayList<>();
			networkListeners.addAll(this.networkListeners);
			Collections.sort(networkListeners);

			for (PrioritizedNetworkListener networkListener : networkListeners) {
				try {
					networkListener.onNetworkStatusChanged(context, status);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void addCleanupListener(PrioritizedCleanupListener listener) {
		synchronized (this.cleanupListeners) {
			this.cleanupListeners.add(listener);
		}
	}

	public void removeCleanupListener(PrioritizedCleanupListener listener) {
		synchronized (this.cleanupListeners) {
			this.cleanupListeners.remove(listener);
		}
	}

	/**
	 * Runs onCleanup in priority order; this set is not emptied by clearListeners.
	 */
	public void notifyCleanup() {
		synchronized (this.cleanupListeners) {
			List<PrioritizedCleanupListener> cleanupListeners = new ArrayList<>();
			cleanupListeners.addAll(this.cleanupListeners);
			Collections.sort(cleanupListeners);
			for (PrioritizedCleanupListener cleanupListener : cleanupListeners) {
				try {
					cleanupListener.onCleanup();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	
	public void addRefreshListener(PrioritizedRefreshListener listener) {
		synchronized (this.refreshListeners) {
			this.refreshListeners.add(listener);
		}
	}

	public void removeRefreshListener(PrioritizedRefreshListener listener) {
		synchronized (this.refreshListeners) {
			this.refreshListeners.remove(listener);
		}
	}

	/**
	 * Runs onRefresh in priority order; like the cleanup set, this set keeps its registrations
	 * through clearListeners.
	 */
	public void notifyRefresh() {
		synchronized (this.refreshListeners) {
			List<PrioritizedRefreshListener> refreshListeners = new ArrayList<>();
			refreshListeners.addAll(this.refreshListeners);
			Collections.sort(refreshListeners);
			for (PrioritizedRefreshListener refreshListener : refreshListeners) {
				try {
					refreshListener.onRefresh();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	static class InstanceHolder
	{
		public static final ListenerManager INSTANCE = new ListenerManager();

		private InstanceHolder() {
		}
	}
}
