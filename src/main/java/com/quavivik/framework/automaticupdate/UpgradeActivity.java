package com.quavivik.framework.automaticupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quavivik.framework.automaticupdate.model.VersionInfo;
import com.quavivik.framework.automaticupdate.service.VersionService;
import com.quavivik.framework.automaticupdate.utils.CheckVersionPreference;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;

import app.core.AppInstallUtils;
import app.core.PermissionAspect;
import app.core.UpgradeCreateCall;
import app.core.UpgradeDownloader;
import app.core.UpgradeEventCall;
import app.core.UpgradeUtils;

/**
 * Offers the newer version that UpgradeChecker found (extra "version"). Put off, the version is
 * skipped until a newer one comes; taken, VersionService downloads and installs it. A forced upgrade
 * can't be put off: it downloads here, with its progress in a LoadingDialog, and is offered again
 * when the download fails.
 */
public class UpgradeActivity extends Activity {

    private static JoinPoint.StaticPart onCreatePart = null;
    private static JoinPoint.StaticPart setContentViewPart = null;

    static {
        Factory factory = new Factory("UpgradeActivity.java", UpgradeActivity.class);
        onCreatePart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.framework.automaticupdate.UpgradeActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 0);
        setContentViewPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.framework.automaticupdate.UpgradeActivity", "int", "layoutResID", "", "void"), 0);
    }

    private VersionInfo versionInfo;
    private HJDialog upgradeDialog;
    private LoadingDialog loadingDialog;

    private final Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpgradeDownloader.stateDownloading:
                    loadingDialog.setProgress(msg.arg1);
                    break;
                case UpgradeDownloader.stateSuccess:
                    loadingDialog.setProgress(100);
                    AppInstallUtils.install(UpgradeActivity.this, Environment.getExternalStorageDirectory()
                            + File.separator + UpgradeUtils.getApkFileName(UpgradeActivity.this));
                    break;
                case UpgradeDownloader.stateFailure:
                    loadingDialog.dismiss();
                    Toast.makeText(UpgradeActivity.this, R.string.upgrade_download_dialog_unknown_error_msg,
                            Toast.LENGTH_SHORT).show();
                    upgradeDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new UpgradeCreateCall(new Object[] {
                    this, savedInstanceState, joinPoint
            }).linkClosureAndJoinPoint(0x11010));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final void onCreateBody(UpgradeActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.superOnCreate(savedInstanceState);
        int layoutId = R.layout.upgrade_activity;
        JoinPoint callJoinPoint = Factory.makeJP(setContentViewPart, activity, activity, Conversions.intObject(layoutId));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new UpgradeEventCall(new Object[] {
                activity, activity, Conversions.intObject(layoutId), callJoinPoint
        }).linkClosureAndJoinPoint(0x1010));

        activity.versionInfo = (VersionInfo) activity.getIntent().getSerializableExtra("version");
        if (activity.versionInfo == null || activity.versionInfo.data == null) {
            activity.finish();
            return;
        }
        activity.showUpgradeDialog();
    }

    public static final void setContentViewBody(UpgradeActivity activity, UpgradeActivity target, int layoutResID,
            JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    private void showUpgradeDialog() {
        final VersionInfo.Data data = versionInfo.data;
        upgradeDialog = new HJDialog(this, data.isForceUpgrade ? HJDialog.HIDE_CANCEL_TYPE : 0,
                new HJDialog.DialogCallback() {
                    @Override
                    public void onResult(int result) {
                        upgradeDialog.dismiss();
                        if (result == HJDialog.RESULT_CONFIRM) {
                            upgrade(data);
                        } else {
                            new CheckVersionPreference(UpgradeActivity.this).setIgnoredVersion(data.ver);
                            finish();
                        }
                    }
                }, data.title, data.description, getString(R.string.upgrade_confirm), getString(R.string.upgrade_cancel));
        upgradeDialog.setNonCancelable(data.isForceUpgrade);
        upgradeDialog.show();
    }

    private void upgrade(VersionInfo.Data data) {
        if (data.isForceUpgrade) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            new UpgradeDownloader(this, downloadHandler, data.downloadUrl).startDownload();
        } else {
            Intent intent = new Intent(this, VersionService.class);
            intent.putExtra(VersionService.downloadUrlKey, data.downloadUrl);
            startService(intent);
            finish();
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
