/*
 * Hosts the album picker. It reads the already picked images and the maximum count from its intent
 * and styles its action bar from ImageSelectorHelper settings. It then adds a SelectImagesFragment
 * sized by that maximum, and it returns the current selection as RESULT_OK when back is pressed.
 * The selection lives in the static pickedImages list, which is shared through onSelectionChanged
 * and the getter and setter and outlives any single activity instance. onCreate hands a
 * SelectImagesCreateTask to PermissionAspect, and onCreateInternal holds the creation steps.
 */
package com.quavivik.imageselector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;

import java.util.ArrayList;

import app.core.ImageGridAdapter;
import app.core.ImageSelectorHelper;
import app.core.PermissionAspect;
import app.core.SelectImagesCreateTask;
import app.core.SelectImagesResultTask;
import app.core.ValueConverter;

public class SelectImagesActivity extends ActionBarActivity implements ImageGridAdapter.OnSelectionChangedListener {
    public static int DEFAULT_MAX_COUNT = 10;
    /**
     * Because the list is static, a second or recreated instance sees and replaces the same list.
     */
    public static ArrayList<ImageItem> pickedImages;
    private int maxCount = DEFAULT_MAX_COUNT;

    static {
        // Runs before any onCreate. The join point fields declared later have no initializers, so
        // these assignments stay; adding = null to those declarations would reset them.
        initJoinPoints();

    }

    private static void initJoinPoints()
    {
        Factory factory = new Factory("SelectImagesActivity.java", SelectImagesActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.imageselector.SelectImagesActivity", "int", "layoutResID", "", "void"), 29);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.imageselector.SelectImagesActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 25);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspectOf = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspectOf.onActivityCreate(new SelectImagesCreateTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;

    public static final void onCreateInternal(SelectImagesActivity instance, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {

        // Only a positive border width changes the action bar height, and it is applied before
        // super.onCreate.
        if (ImageSelectorHelper.getInstance().getBorderWidth() > 0) {
            instance.setActionBarHeightByDP(ImageSelectorHelper.getInstance().getBorderWidth());
        }


        instance.superOnCreate(savedInstanceState);

        int layoutResId = R.layout.image_selector_activity_select_images;
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, instance, instance, ValueConverter.toObject(layoutResId));
        FingerRootViewAspect aspectOf = FingerRootViewAspect.aspectOf();
        Object[] args = {instance, instance, ValueConverter.toObject(layoutResId), contentViewJoinPoint};
        aspectOf.adviceActivityContentView(new SelectImagesResultTask(args).linkClosureAndJoinPoint(4112));


        instance.setTitle(instance.getString(R.string.image_selector_my_picture));
        // A spinner padding of 0 keeps the default back icon, tinted with the helper's color
        // filter; any other value is used as the icon's drawable resource.
        if (ImageSelectorHelper.getInstance().getSpinnerPadding() == 0) {
            instance.getHJActionBar().getBackIcon().setColorFilter(ImageSelectorHelper.getInstance().createColorFilter());
        } else {
            instance.getHJActionBar().getBackIcon().setImageResource(ImageSelectorHelper.getInstance().getSpinnerPadding());
        }

        instance.getHJActionBar().getActionBarRoot().setBackgroundColor(ImageSelectorHelper.getInstance().getTextColor());
        instance.getHJActionBar().getTitleText().setTextColor(ImageSelectorHelper.getInstance().getFilterColor());

        // The current list is saved before readIntentExtras overwrites it with the intent's
        // original list. On recreation the in-memory selection is put back, so changes made since
        // launch survive.
        ArrayList<ImageItem> currentPicked = pickedImages;
        instance.readIntentExtras();
        if (savedInstanceState != null && currentPicked != null) {
            pickedImages = currentPicked;
        }

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // put a second one in the container.
        if (savedInstanceState == null) {
            instance.getSupportFragmentManager().beginTransaction().add(R.id.container, SelectImagesFragment.newInstance(instance.maxCount)).commitAllowingStateLoss();
        }
    }

    private static JoinPoint.StaticPart setContentViewJoinPoint;

    public static final void setContentViewInternal(SelectImagesActivity instance, SelectImagesActivity anAct, int layoutResID, JoinPoint joinPoint) {
        anAct.setContentView(layoutResID);
    }


    private void readIntentExtras() {
        pickedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("bundle_photo_picked_list");
        // Falls back to 10 when the activity is launched without a count, as startForFolder does.
        maxCount = getIntent().getIntExtra("key_select_image_max_count", DEFAULT_MAX_COUNT);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back is the exit that delivers the selection; SelectCameraOrAlbumBlankActivity reads
        // this key under REQUEST_SELECT_IMAGES.
        intent.putExtra("bundle_fragment_search_circle_history", pickedImages);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void startForResult(Activity activity, int requestCode, ArrayList<ImageItem> pickedImages, int maxCount) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_photo_picked_list", pickedImages);
        intent.putExtra("key_select_image_max_count", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts without a request code, so no result reaches the caller, and readIntentExtras sets
     * pickedImages to null.
     */
    public static void startForFolder(Activity activity, String folderDisplayName) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_images_folder_name", folderDisplayName);
        activity.startActivity(intent);
    }

    @Override
    public void onSelectionChanged(ArrayList<ImageItem> pickedImages) {
        // The static selection is updated first, so it changes even when no SelectImagesFragment
        // is in the container; a fragment that is present is then told to refresh.
        SelectImagesActivity.pickedImages = pickedImages;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof SelectImagesFragment) {
            SelectImagesActivity.pickedImages = pickedImages;
            ((SelectImagesFragment) fragment).refresh();
        }
    }

    public ArrayList<ImageItem> getPickedImages() {
        return pickedImages;
    }

    public void setPickedImages(ArrayList<ImageItem> pickedImages) {
        SelectImagesActivity.pickedImages = pickedImages;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    // 不包装地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The same unchecked rethrow that onCreate uses to pass aspect failures through unchanged.
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Lets the static onCreateInternal reach ActionBarActivity.onCreate.
        super.onCreate(savedInstanceState);
    }
}
