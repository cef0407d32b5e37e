package com.quavivik.permissiondispatcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import app.core.PermissionDispatcher;
import app.core.PermissionListener;

/**
 * A see-through activity that asks for the permissions of one PermissionItem and hands the answer
 * to its listener, so a request can start from any context, the application included. Each
 * request waits under its own id until the activity has an answer.
 */
public class ShadowPermissionActivity extends Activity {
    private static final String EXTRA_REQUEST_ID = "permission_request_id";
    private static final int REQUEST_CODE = 0x70;
    private static final String STATE_STAGE = "permission_stage";
    private static final int STAGE_RATIONALE = 0;
    private static final int STAGE_REQUESTED = 1;
    private static final int STAGE_DENIED = 2;
    private static final SparseArray<Object[]> PENDING = new SparseArray<>();
    private static int nextId;

    private int requestId;
    private PermissionItem item;
    private PermissionListener listener;
    private int stage = STAGE_RATIONALE;

    public static void start(Context context, PermissionItem item, PermissionListener listener) {
        int id;
        synchronized (PENDING) {
            id = ++nextId;
            PENDING.put(id, new Object[] {item, listener});
        }
        Intent intent = new Intent(context, ShadowPermissionActivity.class);
        intent.putExtra(EXTRA_REQUEST_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = getIntent().getIntExtra(EXTRA_REQUEST_ID, 0);
        Object[] request;
        synchronized (PENDING) {
            request = PENDING.get(requestId);
        }
        if (request == null) {
            finish();
            return;
        }
        item = (PermissionItem) request[0];
        listener = (PermissionListener) request[1];
        if (savedInstanceState != null) {
            stage = savedInstanceState.getInt(STATE_STAGE, STAGE_RATIONALE);
            if (stage == STAGE_REQUESTED) {
                return;
            }
            if (stage == STAGE_DENIED) {
                onRequestPermissionsResult(REQUEST_CODE, item.getPermissions(), new int[0]);
                return;
            }
        }
        if (!TextUtils.isEmpty(item.getRationalMessage())) {
            new AlertDialog.Builder(this)
                    .setMessage(item.getRationalMessage())
                    .setCancelable(false)
                    .setPositiveButton(buttonText(item.getRationalButton(), android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    askPermissions();
                                }
                            })
                    .show();
        } else {
            askPermissions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_STAGE, stage);
    }

    private void askPermissions() {
        stage = STAGE_REQUESTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(item.getPermissions(), REQUEST_CODE);
        } else {
            onRequestPermissionsResult(REQUEST_CODE, item.getPermissions(), new int[0]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (PermissionDispatcher.hasPermissions(this, item.getPermissions())) {
            finishWith(true);
            return;
        }
        if (TextUtils.isEmpty(item.getDeniedMessage())) {
            finishWith(false);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(item.getDeniedMessage())
                .setCancelable(false)
                .setNegativeButton(buttonText(item.getDeniedButton(), android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishWith(false);
                            }
                        });
        if (item.isNeedGotoSetting()) {
            builder.setPositiveButton(buttonText(item.getSettingText(), android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(settings);
                            finishWith(false);
                        }
                    });
        }
        stage = STAGE_DENIED;
        builder.show();
    }

    private CharSequence buttonText(String text, int fallbackRes) {
        return TextUtils.isEmpty(text) ? getString(fallbackRes) : text;
    }

    private void finishWith(boolean granted) {
        synchronized (PENDING) {
            PENDING.remove(requestId);
        }
        finish();
        if (granted) {
            listener.permissionGranted();
        } else {
            listener.permissionDenied();
        }
    }
}
