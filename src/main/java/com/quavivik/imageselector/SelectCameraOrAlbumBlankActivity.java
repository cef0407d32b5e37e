/*
 * Acts as a blank relay activity for picking photos. Depending on the "key_select_image_type"
 * extra, it either starts the system camera or opens SelectImagesActivity to pick from the album.
 * It then turns the returned result into a list of file paths for the ImageSelectorHelper callback
 * and finishes. onCreate builds a join point and hands a CameraAlbumCreateTask to
 * PermissionAspect. onCreateInternal holds the creation steps: super.onCreate through
 * superOnCreate, then the content view through FingerRootViewAspect, then handleIntent.
 */
package com.quavivik.imageselector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.CameraAlbumCreateTask;
import app.core.CameraAlbumResultTask;
import app.core.ImageSelectorHelper;
import app.core.LogUtils;
import app.core.PermissionAspect;
import app.core.TempFileUtils;
import app.core.ValueConverter;

public class SelectCameraOrAlbumBlankActivity extends Activity {
    /**
     * The two request codes tell the camera result apart from the album picker result in
     * onActivityResult.
     */
    public final static int REQUEST_CAMERA = 1101;
    public final static int REQUEST_SELECT_IMAGES = 1102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspectOf = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            // The task receives this activity, the saved state and the join point, in that order.
            aspectOf.onActivityCreate(new CameraAlbumCreateTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any Throwable from the aspect unchanged, including checked ones, rather
            // than wrapping it.
            throw rethrow(throwable);
        }
    }

    public static final void onCreateInternal(SelectCameraOrAlbumBlankActivity instance, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {

        // A static method cannot call super.onCreate directly, so it goes through the private
        // instance helper.
        instance.superOnCreate(savedInstanceState);

        int layoutResId = R.layout.image_selector_activity_dialog_choose_photo;
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, instance, instance, ValueConverter.toObject(layoutResId));
        FingerRootViewAspect aspectOf = FingerRootViewAspect.aspectOf();
        Object[] args = {instance, instance, ValueConverter.toObject(layoutResId), contentViewJoinPoint};
        aspectOf.adviceActivityContentView(new CameraAlbumResultTask(args).linkClosureAndJoinPoint(4112));

        instance.handleIntent(instance.getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // The list and the maximum count are used only by the album branch; the count defaults
            // to 10 when the extra is absent.
            ArrayList<ImageItem> pickedImages = (ArrayList)intent.getSerializableExtra("bundle_photo_picked_list");
            int tempMax = intent.getIntExtra("key_select_image_max_count", 10);
            // Type 0 means camera; any other value, including the default 1, opens the album
            // picker.
            if (intent.getIntExtra("key_select_image_type", 1) == 0) {
                // A null URI means no temporary image target could be made, so the failure
                // callback fires and the activity closes.
                Uri mImageUri = TempFileUtils.createImageUri(this);
                if (mImageUri != null) {
                    Intent intentCamera = TempFileUtils.createCameraIntent(mImageUri);
                    // When no app can handle the camera intent, the user gets the no-camera
                    // message instead of an ActivityNotFoundException from startActivityForResult.
                    if (intentCamera.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intentCamera, REQUEST_CAMERA);
                        return;
                    }
                    ImageSelectorHelper.getInstance().getCallback().onFailure(getString(R.string.image_selector_pic_no_camera));
                    finish();
                    return;
                }
                ImageSelectorHelper.getInstance().getCallback().onFailure(getString(R.string.image_selector_take_photo_fail));
                finish();
                return;
            }
            SelectImagesActivity.startForResult(this, REQUEST_SELECT_IMAGES, pickedImages, tempMax);
        }
    }

    /**
     * Starts the relay with animations suppressed both by the flag and by
     * overridePendingTransition(0, 0). No picked list or count is passed, so the album branch gets
     * a null list and a maximum of 10.
     */
    public static void launchWithType(Activity activity, int type) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("key_select_image_type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The index argument is stored as the selection type, so 0 opens the camera and any other
     * value opens the album with the given list and maximum.
     */
    public static void launchWithImages(Activity activity, ArrayList<ImageItem> pickedImages, int maxCount, int index) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intent.putExtra("bundle_photo_picked_list", pickedImages);
        intent.putExtra("key_select_image_max_count", maxCount);
        intent.putExtra("key_select_image_type", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Suppresses the closing animation as well.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // For a cancelled or failed result, every callback is skipped and the activity just
            // finishes.
            if (Activity.RESULT_OK == resultCode) {
                ArrayList<String> pathList = new ArrayList<>();
                String imagePath;
                ArrayList<ImageItem> pickedImages;
                switch (requestCode) {
                    case REQUEST_CAMERA:
                        // The path is read from TempFileUtils, which made the camera's target URI
                        // in handleIntent, rather than from data.
                        imagePath = TempFileUtils.getImagePath();
                        if (TextUtils.isEmpty(imagePath)) {
                            if (ImageSelectorHelper.getInstance().getCallback() != null) {
                                ImageSelectorHelper.getInstance().getCallback().onFailure(getString(R.string.image_selector_take_photo_fail));
                                break;
                            }
                            LogUtils.e("image selector is null");
                            break;
                        } else {
                            pathList.add(imagePath);
                            if (ImageSelectorHelper.getInstance().getCallback() != null) {
                                ImageSelectorHelper.getInstance().getCallback().onSuccess(pathList);
                                break;
                            }
                            LogUtils.e("image selector is null");
                            break;
                        }
                    case REQUEST_SELECT_IMAGES:
                        if (data != null) {
                            // Reads the key that SelectImagesActivity.onBackPressed writes, adding
                            // each item's originPath to the list. A missing or empty list still
                            // leads to onSuccess, with an empty list.
                            pickedImages = (ArrayList)data.getExtras().getSerializable("bundle_fragment_search_circle_history");
                            if (!(pickedImages == null || pickedImages.size() <= 0)) {
                                Iterator pathItemIterator = pickedImages.iterator();
                                while (pathItemIterator.hasNext()) {
                                    pathList.add(((ImageItem)pathItemIterator.next()).originPath);
                                }
                            }

                            if(ImageSelectorHelper.getInstance().getCallback() != null)
                            {
                                ImageSelectorHelper.getInstance().getCallback().onSuccess(pathList);
                            }
                            else
                            {
                                LogUtils.e("image selector is null");
                            }
                        }
                        break;
                }
            }
            // Finishes after handling any result code, because this relay has nothing of its own
            // to show.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These must stay above the static block, because their = null initializers run in textual
     * order; moving them below it would overwrite the values initJoinPoints sets.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart setContentViewJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SelectCameraOrAlbumBlankActivity.java", SelectCameraOrAlbumBlankActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity", "int", "layoutResID", "", "void"), 31);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 30);
    }

    /**
     * Makes the plain setContentView call on anAct; the instance and joinPoint arguments are not
     * used.
     */
    public static final void setContentViewInternal(SelectCameraOrAlbumBlankActivity instance, SelectCameraOrAlbumBlankActivity anAct, int layoutResID, JoinPoint joinPoint) {
        anAct.setContentView(layoutResID);
    }

    // 不包装地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so callers need no throws clause for
        // checked exceptions. The unchecked cast never fails at run time, and the throw happens
        // before the declared return is reached.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Lets the static onCreateInternal reach Activity.onCreate.
        super.onCreate(savedInstanceState);
    }
}
