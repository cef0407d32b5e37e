/*
 * Process-wide singleton that coordinates photo selection and relays the outcome to the caller. It
 * first requests the camera and storage permissions through PermissionDispatcher. On grant it
 * opens either PhotoSelectorActivity or a ChoosePhotoDialog, and results reach the stored
 * PhotoSelectCallback through notifySuccess, notifyError or notifyCancel. Direct camera launches
 * use an ACTION_IMAGE_CAPTURE intent whose output file sits in the app cache directory, and
 * registered Availability checkers can block those launches through isBusy. The cropper and the
 * RectBounds holder are plain shared slots that other code sets and reads.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.quavivik.ralnotor.photoselector.R;
import com.quavivik.ralnotor.photoselector.ui.ChoosePhotoDialog;
import com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 为图片选择Activity提供一些工具方法
 */
public class PhotoPicker
{
    /**
     * Request code that openCamera passes to startActivityForResult, so the caller's
     * onActivityResult must match on this value to pick up the capture.
     */
    public static final int REQUEST_CODE_CAMERA = 1000;
    public static final int REQUEST_CODE_CROP = 10002;

    /**
     * Mode values for PhotoSelectorActivity; pickPhoto always passes MODE_CAMERA.
     */
    public static final int MODE_CAMERA = 0;
    public static final int MODE_GALLERY = 1;

    /**
     * File name relative to the cache directory used by the default capture; buildCaptureIntent
     * deletes any existing file of this name before each capture.
     */
    public static final String TEMP_PICTURE_NAME = "pick_tmp_pic.jpg";

    private final String TAG = PhotoPicker.class.getSimpleName();

    /**
     * Volatile so that the unlocked read in getInstance never sees a partly constructed object.
     */
    private static volatile PhotoPicker instance;

    /**
     * Zero-length array used only as the monitor for lazy creation of the instance.
     */
    private static byte[] lock = new byte[0];

    /**
     * Target of the notify methods; while it is null, notifySuccess, notifyError and notifyCancel
     * do nothing.
     */
    private PhotoSelectCallback selectCallback;

    /**
     * Checkers consulted by isBusy; the same checker may be added twice, and removeBusyChecker
     * removes only the first occurrence.
     */
    private List<Availability> busyCheckers = new ArrayList<Availability>();

    private RectBounds resultCallback;

    ImageCropper cropper;

    private PhotoPicker()
    {

    }

    public static PhotoPicker getInstance()
    {
        // The outer check skips locking once the instance exists; the inner check inside the lock
        // stops two threads that both saw null from creating two instances.
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new PhotoPicker();
                }
                return instance;
            }
        }
        else
        {
            return instance;
        }
    }

    public void setSelectCallback(PhotoSelectCallback selectCallback)
    {
        this.selectCallback = selectCallback;
    }

    public void notifySuccess(String photoPath)
    {
        if (this.selectCallback != null)
        {
            selectCallback.onSuccess(photoPath);
        }
    }

    public void notifyError(String errorMsg)
    {
        if (this.selectCallback != null)
        {
            selectCallback.onError(errorMsg);
        }
    }

    public void notifyCancel()
    {
        if (this.selectCallback != null)
        {
            selectCallback.onCancel();
        }
    }

    public void addBusyChecker(Availability busyChecker)
    {
        if (busyChecker != null)
        {
            busyCheckers.add(busyChecker);
        }
    }

    public void removeBusyChecker(Availability busyChecker)
    {
        if (busyChecker != null)
        {
            busyCheckers.remove(busyChecker);
        }
    }

    /**
     * Returns true as soon as any registered non-null checker's isAvailable() returns true; with
     * no checkers, or none returning true, the result is false.
     */
    public boolean isBusy()
    {
        if (busyCheckers.size() > 0)
        {
            for (Availability busyChecker : busyCheckers)
            {
                if (busyChecker != null && busyChecker.isAvailable())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs only after the permission request succeeds: it stores the callback as the notify
     * target, then opens the selector in camera mode with the crop flag. On denial the callback is
     * neither stored nor called.
     */
    public void pickPhoto(final Context context, final boolean needCrop, final PhotoSelectCallback callback)
    {
        requestPicturePermission(context, new PermissionCallback()
        {
            @Override
            public void onGranted()
            {
                PhotoPicker.this.selectCallback = callback;
                PhotoSelectorActivity.startPickerNeedCrop(context, MODE_CAMERA, needCrop);
            }

            @Override
            public void onDenied()
            {
            }
        });
    }

    /**
     * 启动拍照Activity（使用默认的输入文件路径）
     */
    @Deprecated
    public void openCamera(Context context, Object activityOrFragment)
    {
        openCameraWithDefaults(context, activityOrFragment);
    }

    /**
     * 启动拍照Activity（注意：外部isBusy接口不会发出提示TOAST，需要业务自己处理）
     *
     * @param context           当前Activity
     * @param activityOrFragment 当前Activity或fragment
     * @param requestCode       响应码
     * @param outSavePath       输出文件名
     */
    @Deprecated
    public void startCamera(Context context, Object activityOrFragment, int requestCode, String outSavePath)
    {
        if (isBusy())
        {
            return;
        }

        Intent intent = buildCaptureIntent(context, outSavePath);

        // resolveActivity returns null when no installed app handles image capture, so only the
        // toast is shown.
        if (intent.resolveActivity(context.getPackageManager()) != null)
        {
            // Only an Activity or a support Fragment is recognised; any other object falls
            // through, so nothing is launched and no toast appears.
            if (activityOrFragment instanceof Activity)
            {
                ((Activity) activityOrFragment).startActivityForResult(intent, requestCode);
            }
            else if (activityOrFragment instanceof Fragment)
            {
                ((Fragment) activityOrFragment).startActivityForResult(intent, requestCode);
            }
        }
        else
        {
            Toast.makeText(context, R.string.cc_ps_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void openCameraWithDefaults(Context context, Object activityOrFragment)
    {
        startCamera(context, activityOrFragment, REQUEST_CODE_CAMERA, TEMP_PICTURE_NAME);
    }

    private static Intent buildDefaultCaptureIntent(Context context)
    {
        return buildCaptureIntent(context, TEMP_PICTURE_NAME);
    }

    private static Intent buildCaptureIntent(Context context, String outSavePath)
    {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // outSavePath is resolved against the cache directory. For example, TEMP_PICTURE_NAME
        // becomes the file pick_tmp_pic.jpg under StorageUtils2.getCacheDirPath(context).
        File captureFile = new File(StorageUtils2.getCacheDirPath(context), outSavePath);
        // Deleting any earlier file means that after the capture the path holds only what this
        // camera run wrote.
        if (captureFile.exists())
        {
            captureFile.delete();
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
        {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        }
        else
        {
            String authority = ProviderAuthority.getProviderAuthority(context);
            Uri fileUri = FileProvider.getUriForFile(context, authority, captureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }

        return intent;
    }

    /**
     * Unlike pickPhoto, the callback is handed to the dialog rather than stored as the notify
     * target. Dismissing the dialog by cancel and denying permission both end in
     * callback.onCancel().
     */
    public void showChooseDialog(final Context context, final boolean needCrop, final int cropRatioX, final int cropRatioY, final PhotoSelectCallback callback)
    {
        requestPicturePermission(context, new PermissionCallback()
        {
            @Override
            public void onGranted()
            {
                ChoosePhotoDialog chooseDialog = new ChoosePhotoDialog.Builder(context)
                        .setNeedCrop(needCrop)
                        .setCropRatioX(cropRatioX)
                        .setCropRatioY(cropRatioY)
                        .setCallback(callback)
                        .build();
                chooseDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        callback.onCancel();
                    }
                });
                chooseDialog.show();
            }

            @Override
            public void onDenied()
            {
                callback.onCancel();
            }
        });
    }

    public RectBounds getResultCallback()
    {
        return resultCallback;
    }

    public void setResultCallback(RectBounds mResultCallback)
    {
        this.resultCallback = mResultCallback;
    }

    public ImageCropper getCropper()
    {
        return cropper;
    }

    public void setCropper(ImageCropper mCropper)
    {
        this.cropper = mCropper;
    }

    /**
     * Requests CAMERA, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE as one item. On denial it
     * offers a settings prompt with the given texts, and each dispatcher result maps one to one
     * onto the PermissionCallback.
     */
    private void requestPicturePermission(Context context, final PermissionCallback callback)
    {
        Log.d(TAG, "requestPicturePermission");
        PermissionItem item = new PermissionItem(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        item.settingText(context.getString(R.string.cc_ps_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(context.getString(R.string.cc_ps_permission_picture_deny_message))
                .deniedButton(context.getString(R.string.cc_ps_permission_cancel));

        PermissionDispatcher.with(context).request(item, new PermissionListener()
        {
            @Override
            public void permissionGranted()
            {
                Log.d(TAG, "permissionGranted");
                callback.onGranted();
            }

            @Override
            public void permissionDenied()
            {
                Log.d(TAG, "permissionDenied");
                callback.onDenied();
            }
        });
    }

    /**
     * Bridge between the permission dispatcher's listener and the grant or deny handling of
     * pickPhoto and showChooseDialog.
     */
    public interface PermissionCallback
    {
        void onGranted();

        void onDenied();
    }
}
