/*
 * Holds one React instance for one module inside a host activity; LamarViewModel creates it in
 * initialize and forwards its calls here. Once onDestroy has dropped the instance, every call to
 * it is skipped, but the listener calls still fire. The delegate registers itself as the
 * back-button handler, so when the instance calls invokeDefaultOnBackPressed, the host finishes.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import app.core.LamarViewModel.ActivityHost;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

/**
 * Passes lifecycle, result, intent, back and permission events to the AppInstanceManager instance and to the
 * listener for moduleName.
 */
public class LamarViewDelegate implements DefaultHardwareBackBtnHandler {
	private AppInstanceManager reactInstanceManager;
	private PermissionListener permissionCallback;
	private String moduleName;
	/**
	 * Null until setEventListener runs; each lifecycle method checks it before calling.
	 */
	private LamarEventListener eventListener;
	private ActivityHost host;

	public LamarViewDelegate(String moduleName, AppInstanceManager reactInstanceManager, ActivityHost host) {
		this.moduleName = moduleName;
		this.reactInstanceManager = reactInstanceManager;
		this.host = host;
	}

	public void setEventListener(LamarEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void onResume() {
		if (reactInstanceManager != null) {
			// Passing this registers the delegate as the instance's default back handler on every
			// resume.
			reactInstanceManager.onHostResume(host.getActivity2(), LamarViewDelegate.this);
		}

		if (eventListener != null) {
			eventListener.onResume(moduleName);
		}
	}

	public void onPause() {
		if (reactInstanceManager != null) {
			reactInstanceManager.onHostPause(host.getActivity2());
		}

		if (eventListener != null) {
			eventListener.onPause(moduleName);
		}
	}

	public void onDestroy() {
		if (reactInstanceManager != null) {
			reactInstanceManager.destroy();
			// Dropping the reference after destroy() makes every later call skip the instance.
			reactInstanceManager = null;
		}

		if (eventListener != null) {
			eventListener.onDestroy(moduleName);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (reactInstanceManager != null) {
			reactInstanceManager.onActivityResult(host.getActivity2(), requestCode, resultCode, data);
		}
	}

	/**
	 * Returns true whenever an instance is held, regardless of how the instance handled the
	 * intent.
	 */
	public boolean onNewIntent(Intent intent) {
		boolean result = false;
		if (reactInstanceManager != null) {
			reactInstanceManager.onNewIntent(intent);
			result = true;
		}
		return result;
	}

	public boolean onBackPressed() {
		boolean result = false;
		if (reactInstanceManager != null) {
			reactInstanceManager.onBackPressed();
			result = true;
		}
		return result;
	}

	/**
	 * Only the latest listener is kept, so a second request made before the first result arrives
	 * replaces it.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions2(String[] permissions, int requestCode, PermissionListener listener) {
		permissionCallback = listener;
		host.getActivity2().requestPermissions(permissions, requestCode);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The listener is kept until it returns true, so a result it declines leaves it waiting
		// for the next one.
		if (permissionCallback != null && permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
			permissionCallback = null;
		}
	}

	@Override
	public void invokeDefaultOnBackPressed() {
		// The host's own back handling finishes the host activity.
		host.finishActivity();
	}
}
