/*
 * Hosts an app inside a support FragmentActivity through one ActivityDelegate built at
 * construction and used for the activity's whole life. Lifecycle callbacks run the framework super
 * first and then notify the delegate. Back, key-up and new-intent events go to the delegate first
 * and reach the framework only when it reports them unhandled.
 */
package com.facebook.react;

import android.support.annotation.Nullable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import core.ActivityDelegate;
import app.core.AppBundleHost;
import app.core.AppInstanceManager;
import core.DefaultBackPressHandler;
import core.PermissionRequester;
import core.PermissionResultListener;

/**
 * FragmentActivity that forwards its lifecycle, key, intent and permission events to an activity delegate.
 */
public abstract class ReactFragmentActivity extends FragmentActivity implements DefaultBackPressHandler, PermissionRequester {

    /**
     * Final, so all forwarding methods below share the one delegate made in the constructor.
     */
    private final ActivityDelegate reactDelegate;

    /**
     * Runs before any subclass field initializer, so overrides of createReactActivityDelegate and
     * getMainComponentName must not depend on subclass instance fields.
     */
    protected ReactFragmentActivity() {
        this.reactDelegate = createReactActivityDelegate();
    }

    protected @Nullable
    String getMainComponentName() {
        // The null default goes straight into the delegate; subclasses override this to supply a
        // name.
        return null;
    }

    protected ActivityDelegate createReactActivityDelegate() {
        return new ActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactDelegate.onHostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reactDelegate.onHostPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reactDelegate.onHostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactDelegate.onHostDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reactDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Short-circuit OR: when the delegate returns true, the framework key handling is skipped.
        return reactDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!reactDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Runs the framework back handling directly, bypassing the delegate that onBackPressed
        // would consult again.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!reactDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionResultListener listener) {
        reactDelegate.requestPermissions(permissions, requestCode, listener);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        reactDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Final accessors give subclasses the delegate's host, instance manager and loading without
     * exposing the delegate itself.
     */
    protected final AppBundleHost getReactNativeHost() {
        return reactDelegate.getBundleHost();
    }

    protected final AppInstanceManager getReactInstanceManager() {
        return reactDelegate.getInstanceManager();
    }

    protected final void loadApp(String bundleName) {
        reactDelegate.loadApp(bundleName);
    }
}
