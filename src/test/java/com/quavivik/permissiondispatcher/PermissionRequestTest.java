package com.quavivik.permissiondispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.core.PermissionDispatcher;
import app.core.PermissionListener;

/** A permission asked through PermissionDispatcher: ShadowPermissionActivity explains it, asks Android and answers. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "permissionrequesttest")
public class PermissionRequestTest {

    /** The phone turned while the explanation shows: the screen made again explains again, and the answer arrives. */
    @Test
    public void theExplanationStaysThroughATurnAndTheGrantIsHeard() {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] granted = new boolean[1];
        PermissionDispatcher.with(app).request(new PermissionItem(Manifest.permission.CAMERA)
                .rationalMessage("The camera takes your photo"), new PermissionListener() {
            @Override
            public void permissionGranted() {
                granted[0] = true;
            }

            @Override
            public void permissionDenied() {
            }
        });
        ActivityController<ShadowPermissionActivity> asking = Robolectric.buildActivity(ShadowPermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        asking.recreate();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(before, explanation);
        assertEquals("The camera takes your photo", shadowOf(explanation).getMessage().toString());
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(asking.get()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        asking.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(granted[0]);
        assertTrue(asking.get().isFinishing());
    }
}
