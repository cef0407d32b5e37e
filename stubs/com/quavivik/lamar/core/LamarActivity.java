// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the screen that
// shows one page of a bundle. It takes the page's configuration that LamarWrapper saved under the session
// key, builds the page's view model through LamarManager and hands it the screen's life.
package com.quavivik.lamar.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.core.LamarManager;
import app.core.LamarViewModel;
import app.core.ReactConfigure;

public class LamarActivity extends AbstractLamarActivity implements LamarViewModel.ActivityHost {
    public static final String EXTRA_BUNDLE_NAME = "lamar_bundle_name";
    public static final String EXTRA_SESSION_KEY = "lamar_session_key";

    private LamarViewModel viewModel;

    public static void start(Context context, String bundleName, String sessionKey) {
        Intent intent = new Intent(context, LamarActivity.class);
        intent.putExtra(EXTRA_BUNDLE_NAME, bundleName);
        intent.putExtra(EXTRA_SESSION_KEY, sessionKey);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        String bundleName = getIntent().getStringExtra(EXTRA_BUNDLE_NAME);
        String sessionKey = getIntent().getStringExtra(EXTRA_SESSION_KEY);
        ReactConfigure configure = LamarManager.getInstance().getConfigure2(bundleName, sessionKey);
        if (configure == null) {
            finish();
            return null;
        }
        LamarManager.getInstance().removeConfigure2(bundleName, sessionKey);
        viewModel = LamarManager.getInstance().createViewModelWithBundle(this, this, bundleName,
                configure.moduleName, configure.params);
        if (viewModel == null) {
            finish();
            return null;
        }
        viewModel.initialize();
        return viewModel.getBinder().getView();
    }

    public LamarViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (viewModel != null) {
            viewModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (viewModel == null || !viewModel.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (viewModel == null || !viewModel.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (viewModel != null) {
            viewModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Activity getActivity2() {
        return this;
    }

    @Override
    public void finishActivity() {
        super.onBackPressed();
    }
}
