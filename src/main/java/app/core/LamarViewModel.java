/*
 * Ties one React view to its host activity. The view holder, host, configuration and wrapper are
 * required at construction. initialize then builds the instance through the wrapper, loads it into
 * the holder, creates the LamarViewDelegate and reloads. Lifecycle, result, intent, back and
 * permission calls go to that delegate and do nothing until initialize has run.
 */
package app.core;

import static app.core.LamarConstants.LOG_TAG;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.facebook.react.modules.core.PermissionListener;

import java.util.Objects;

public class LamarViewModel {
	private LamarViewHolder binder;
	private ActivityHost activityBinder;
	private LamarWrapper wrapper;
	private ReactConfigure configure;
	private AppInstanceManager reactInstanceManager;
	private LamarViewDelegate presenter;

	/**
	 * Package-private; each argument is checked with requireNonNull, so a missing one throws
	 * NullPointerException at construction.
	 */
	LamarViewModel(LamarViewHolder binder, ActivityHost activityBinder, ReactConfigure configure, LamarWrapper wrapper) {
		this.binder = Objects.requireNonNull(binder, "the binder property has not been set with the builder of LamarViewModel");
		this.activityBinder = Objects.requireNonNull(activityBinder, "the binder property has not been set with the builder of LamarViewModel");
		this.configure = Objects.requireNonNull(configure, "the configure property has not been set with the builder of LamarViewModel");
		this.wrapper = Objects.requireNonNull(wrapper, "the wrapper property has not been set with the builder of LamarViewModel");
	}

	/**
	 * Call once before the lifecycle methods. The event listener is copied from LamarManager here,
	 * so setting it later does not reach this view.
	 */
	public void initialize() {
		binder.start();
		reactInstanceManager = wrapper.createInstanceManager(activityBinder.getActivity2().getApplication(), configure);
		binder.loadInstance(reactInstanceManager, configure);
		presenter = new LamarViewDelegate(configure.moduleName, reactInstanceManager, activityBinder);
		presenter.setEventListener(LamarManager.getInstance().getEventListener());
		binder.reload();
	}

	/**
	 * Calls onHostDestroy on the instance directly and leaves the presenter in place, unlike onDestroy.
	 */
	public void onDestroyReact() {
		if (reactInstanceManager != null) {
			reactInstanceManager.onHostDestroy();
		}
	}
	/**
	 * Does nothing before initialize, because the instance is still null until then.
	 */
	public void sendEvent(String eventName, String data) {
		Logger.info(LOG_TAG, "reactInstanceManager = " + reactInstanceManager);
		if (reactInstanceManager != null) {
			ReactUtils.emitEvent(reactInstanceManager.getCurrentReactContext(), eventName, data);
		}
	}

	public void reload() {
		if (reactInstanceManager != null) {
			reactInstanceManager.getDevSupportManager().handleReloadJS();
		}
	}

	public LamarViewHolder getBinder() {
		return binder;
	}

	public void onPause() {
		if (presenter != null) {
			presenter.onPause();
		}
	}

	public void onResume() {
		if (presenter != null) {
			presenter.onResume();
		}
	}

	/**
	 * The holder is destroyed even if initialize never ran; after that, the delegate destroys the
	 * instance and fires the listener.
	 */
	public void onDestroy() {
		binder.destroy();
		if (presenter != null) {
			presenter.onDestroy();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (presenter != null) {
			presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Supplies the activity used for the instance's host calls and for permission requests, and
	 * finishes it on the default back action.
	 */
	public interface ActivityHost {
		Activity getActivity2();

		void finishActivity();
	}

	/**
	 * True means a delegate exists, not that the instance handled the intent.
	 */
	public boolean onNewIntent(Intent intent) {
		boolean result = false;
		if (presenter != null) {
			presenter.onNewIntent(intent);
			result = true;
		}
		return result;
	}

	public boolean onBackPressed() {
		boolean result = false;
		if (presenter != null) {
			presenter.onBackPressed();
			result = true;
		}
		return result;
	}
	
	/**
	 * On a model that has not been initialized, the request is dropped and the listener is never
	 * called.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
		if (presenter != null) {
			presenter.requestPermissions2(permissions, requestCode, listener);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (presenter != null) {
			presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
