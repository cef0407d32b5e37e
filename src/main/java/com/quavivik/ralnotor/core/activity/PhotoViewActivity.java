/*
 * Shows a full-screen, swipeable gallery of zoomable images. onCreate reads the URL list, the
 * starting URL and a download flag from the intent extras, and gives the list to PhotoPagerAdapter
 * inside a ViewPagerFixed. The adapter inflates one PhotoView page per URL and loads it
 * asynchronously through ImageLoaderHelper behind a loading or failure overlay. It keeps each
 * page's view by position so that a swipe down can be ignored while the current page is zoomed in.
 * Every touch first goes through an OnSwipeTouchListener in dispatchTouchEvent. A tap, or a swipe
 * down on an unzoomed page, closes the screen. Saving the image, by long press or by the download
 * button, first requests storage permissions through PermissionDispatcher.
 */
package com.quavivik.ralnotor.core.activity;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import app.core.SuccessCallback;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.core.R;
import com.quavivik.ralnotor.widget.HJItemDialog;
import com.quavivik.ralnotor.widget.ViewPagerFixed;
import com.quavivik.ralnotor.widget.listener.OnSwipeTouchListener;
import com.quavivik.permissiondispatcher.PermissionItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.ActivityTransitions;
import app.core.AppState;
import app.core.ImageFileUtils;
import app.core.ImageLoaderHelper;
import app.core.ImageUrlUtils;
import app.core.Logger;
import app.core.PermissionCallback;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.ServiceLocator;
import app.core.ToastUtils;


import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends Activity implements ViewPager.OnPageChangeListener {

    /**
     * Page positions match indexes in urls. Each page's PhotoView carries its position as a tag,
     * and the long-press handler reads that tag back.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        private List<String> urls;

        private LayoutInflater inflater;

        /**
         * Keyed by page position. A page that is created again replaces the earlier entry, so
         * isNotZoomed sees the latest view for that position.
         */
        private HashMap<Integer, PhotoView> photoViews = new HashMap<Integer, PhotoView>();
        private OnItemLongClickListener itemLongClickListener;

        private PhotoPagerAdapter(List<String> imageUrls) {

            // A null list becomes empty, so getCount returns 0 instead of throwing.
            this.urls = imageUrls == null ? new ArrayList<String>() : imageUrls;

            inflater = PhotoViewActivity.this.getLayoutInflater();

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            // attachToRoot is false because the layout is added to the container explicitly
            // further down.
            View imageLayout = inflater.inflate(R.layout.cc_core_activity_imageview_list_item, view, false);

            final PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);

            final View loadingView = imageLayout.findViewById(R.id.loading_view);

            final ImageView loadingImage = (ImageView) imageLayout.findViewById(R.id.loading_view_image);

            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading_view_progressbar);


            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Users can shrink an image to 0.7 of fit size. isNotZoomed treats any scale up to 1
            // as unzoomed, so at 0.8 a swipe down still closes the screen.
            photoView.setMinimumScale(0.7f);
            photoView.setMaximumScale(10f);
            // Boxed to Integer here and cast back to Integer in the long-press handler.
            photoView.setTag(position);

            loadImage(position, photoView, loadingView, loadingImage, progressBar);

            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    PhotoViewActivity.this.finish();

                    // Every exit path in this class pairs finish with photoViewNoAnim, just as
                    // onBackPressed does.
                    ActivityTransitions.photoViewNoAnim(PhotoViewActivity.this);

                }
            });

            loadingView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    PhotoViewActivity.this.finish();

                    ActivityTransitions.photoViewNoAnim(PhotoViewActivity.this);
                }
            });

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, (Integer) v.getTag());
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });

            photoViews.put(position, photoView);

            view.addView(imageLayout, 0);

            return imageLayout;


        }

        private void loadImage(int position, final PhotoView photoView, final View loadingView, final ImageView loadingImage, final ProgressBar progressBar) {
            // saveCurrentImage resizes the URL the same way, so it requests the same URL that is
            // displayed here; showSaveDialog loads the unresized URL instead.
            String imageUrl = ImageUrlUtils.resizeForScreenWidth(photoView.getContext(), urls.get(position), false);

            // displayOptions is the outer activity's field. onCreate sets it before creating the
            // adapter, and pages load only after that.
            ImageLoaderHelper.getInstance().displayImage(imageUrl, photoView, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Each callback checks for missing overlay views, so a layout without them
                    // still shows the image without crashing.
                    if (loadingImage == null || progressBar == null || loadingView == null)
                        return;

                    loadingImage.setImageResource(R.drawable.cc_core_image_preview_loading);

                    progressBar.setVisibility(View.VISIBLE);

                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    if (loadingImage == null || progressBar == null || loadingView == null)
                        return;

                    // On failure the overlay stays visible with the failure image and no spinner;
                    // tapping it closes the screen.
                    loadingImage.setImageResource(R.drawable.cc_core_image_preview_load_fail);

                    progressBar.setVisibility(View.GONE);

                    loadingView.setVisibility(View.VISIBLE);

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (loadingView == null)
                        return;

                    loadingView.setVisibility(View.GONE);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by the root layout that instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, and restoreState does nothing, so the adapter rebuilds its pages
            // from urls.
            return null;
        }

        /**
         * A position with no recorded view counts as unzoomed, so a swipe down closes the screen.
         * For example, at scale 2.5 this returns false and the swipe is ignored; at 1.0 it returns
         * true.
         */
        boolean isNotZoomed(int currentItem) {
            if (photoViews.containsKey(currentItem)) {
                PhotoView photoView = photoViews.get(currentItem);
                return photoView.getScale() <= 1.f;
            }
            return true;
        }

        public void setOnItemLongClickListener(OnItemLongClickListener listener) {
            itemLongClickListener = listener;
        }
    }

    ViewPagerFixed viewPager = null;
    PhotoPagerAdapter pagerAdapter = null;

    private DisplayImageOptions displayOptions = null;

    private TextView pageCountText = null;

    /**
     * Only a value above 0 makes onCreate jump to this page after showing the starting URL's page.
     */
    int pendingPosition = 0;

    private OnSwipeTouchListener swipeListener;
    private ArrayList<String> imageUrls;

    /** The woven bodies that its closures (PhotoViewBundleCall, PhotoViewSetupCall, PhotoViewTouchCall) call. */
    public static void onCreateAdvice(PhotoViewActivity activity, Bundle savedInstanceState, SuccessCallback joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewAdvice(PhotoViewActivity activity, PhotoViewActivity target, int layoutResID, SuccessCallback joinPoint) {
        target.setContentView(layoutResID);
    }

    public static boolean dispatchTouchEventAdvice(PhotoViewActivity activity, MotionEvent ev, SuccessCallback joinPoint) {
        // Calls the override below, so swipe detection also runs on this path.
        return activity.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must be set before setAdapter, because loading any page reads displayOptions.
        displayOptions = ImageLoaderHelper.getInstance().getDisplayOptions();

        setContentView(R.layout.cc_core_activity_imageview_layout);

        viewPager = (ViewPagerFixed) findViewById(R.id.imgViewpager);

        viewPager.setOnPageChangeListener(this);

        pageCountText = (TextView) findViewById(R.id.pageCount);

        // The launching intent must carry extras: imgUrl, imgUrlArray and the optional
        // supportDownload are read from them.
        Bundle extras = getIntent().getExtras();

        String currentImageUrl = extras.getString("imgUrl");

        // Downloading is enabled unless the caller passes false.
        supportDownload = extras.getBoolean("supportDownload", true);

        imageUrls = extras.getStringArrayList("imgUrlArray");

        pagerAdapter = new PhotoPagerAdapter(imageUrls);

        // A long press asks for permission first and shows the save dialog only when downloading
        // is enabled.
        pagerAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                requestPicturePermission(new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        if (supportDownload) {
                            showSaveDialog();
                        }
                    }

                    @Override
                    public void permissionDenied() {

                    }
                });

            }
        });

        viewPager.setAdapter(pagerAdapter);

        // For example, a URL at index 2 of 5 gives page 2 and the text "3/5". An absent URL gives
        // -1, which is reset to 0, giving "1/5". An empty list also lands on 0 and shows "1/0".
        int currentPosition = indexOfUrl(currentImageUrl, imageUrls);

        if (currentPosition >= pagerAdapter.getCount() || currentPosition < 0) {

            currentPosition = 0;

        }
        viewPager.setCurrentItem(currentPosition);

        String countText = (currentPosition + 1) + "/" + pagerAdapter.getCount();

        pageCountText.setText(countText);

        // Runs after the counter text is set; onPageSelected updates the counter if the page
        // changes.
        if (pendingPosition > 0) {

            viewPager.setCurrentItem(pendingPosition);

        }

        // Closes only when the visible page is not zoomed, so a swipe down while zoomed in is
        // ignored.
        swipeListener = new OnSwipeTouchListener(PhotoViewActivity.this) {
            public void onSwipeBottom() {
                super.onSwipeBottom();
                if (pagerAdapter.isNotZoomed(viewPager.getCurrentItem())) {
                    PhotoViewActivity.this.finish();
                    ActivityTransitions.photoViewNoAnim(PhotoViewActivity.this);
                }
            }
        };

        // Hides or shows the download button to match the flag; long press checks the same flag
        // after permission is granted.
        if (supportDownload) {
            findViewById(R.id.download).setVisibility(View.VISIBLE);
            findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    requestPicturePermission(new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            saveCurrentImage();
                        }

                        @Override
                        public void permissionDenied() {

                        }
                    });
                }
            });
        } else {
            findViewById(R.id.download).setVisibility(View.GONE);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe listener sees every event before normal dispatch, and its result does not
        // change what is returned.
        swipeListener.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        ActivityTransitions.photoViewNoAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the first index whose entry equals url, or -1 for a null list or no match. A null
     * url with a non-null list throws NullPointerException.
     */
    private int indexOfUrl(String url, List<String> urls) {

        if (urls != null) {

            for (int index = 0, count = urls.size(); index < count; index++) {

                String itemUrl = urls.get(index);

                if (url.equals(itemUrl)) {

                    return index;
                }
            }
        }

        return -1;
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts the 0-based position to 1-based, so page 0 of 4 reads "1/4".
        String countText = (position + 1) + "/" + pagerAdapter.getCount();

        pageCountText.setText(countText);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // With the voice-call stream already at zero, the volume keys switch the silent state
            if (AppState.getInstance().isFlagE() || AppState.getInstance().isFlagG()) {
                // Only while either AppState flag is set are the volume keys used to mute or
                // unmute remote audio.
                AudioManager mAudioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
                int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                Logger.d("AudioManager", "currentVolume:" + volume);
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && volume == 0) {
                    ServiceLocator.getInstance().getVoiceRepository().setRemoteAudioMuted(true);
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && volume == 0) {
                    ServiceLocator.getInstance().getVoiceRepository().setRemoteAudioMuted(false);
                }
            }
            // Both branches end in the default handling, so the volume change itself still
            // happens.
            return super.onKeyDown(keyCode, event);

        } else {
            return super.onKeyDown(keyCode, event);

        }

    }

    final void showSaveDialog() {
        HJItemDialog.ItemDialogListener listener = new HJItemDialog.ItemDialogListener() {

            @Override
            public void click(int which) {
                // Index 0 is the dialog's save item, built from the single-entry array below.
                if (which == 0) {

                    int curItem = viewPager.getCurrentItem();
                    // Loads the original URL synchronously inside the click callback, then reports
                    // success, save failure or load failure with a toast.
                    Bitmap bitmap = ImageLoaderHelper.getInstance().loadImageSync(imageUrls.get(curItem));
                    if (bitmap != null) {
                        boolean result = ImageFileUtils.saveImage(PhotoViewActivity.this, bitmap, "RalnoTor_Pictures");
                        if (result) {
                            ToastUtils.makeText(PhotoViewActivity.this, getString(R.string.cc_core_save_image_success), Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.makeText(PhotoViewActivity.this, getString(R.string.cc_core_save_image_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtils.makeText(PhotoViewActivity.this, getString(R.string.cc_core_get_image_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        HJItemDialog dialog = new HJItemDialog(PhotoViewActivity.this, listener, null, null, new String[]{getString(R.string.cc_core_save_image_to_gallery)}, false);
        dialog.show();
    }

    final void saveCurrentImage() {
        int curItem = viewPager.getCurrentItem();
        // Resized the same way as the displayed image, so the same URL as the visible page is
        // requested.
        String imageUrl = ImageUrlUtils.resizeForScreenWidth(this, imageUrls.get(curItem), false);
        Bitmap bitmap = ImageLoaderHelper.getInstance().loadImageSync(imageUrl);
        if (bitmap != null) {
            String path = ImageFileUtils.saveImageFile(PhotoViewActivity.this, bitmap, "RalnoTor_Pictures");
            if (path != null) {
                // The saved path is passed as a format argument to the success message.
                ToastUtils.makeText(PhotoViewActivity.this, getString(R.string.cc_core_save_image_success, path), Toast.LENGTH_SHORT).show();
            } else {
                ToastUtils.makeText(PhotoViewActivity.this, getString(R.string.cc_core_save_image_fail), Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.makeText(PhotoViewActivity.this, getString(R.string.cc_core_get_image_fail), Toast.LENGTH_SHORT).show();
        }
    }

    final void requestPicturePermission(final PermissionCallback callback) {
        Logger.i("requestPicturePermission", "requestPicturePermission");
        // Read and write storage are requested together; the callback runs only after
        // PermissionDispatcher reports a result.
        PermissionItem item = new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        item.settingText(getString(R.string.cc_core_permission_setting_text))
                .needGotoSetting(true)
                .deniedMessage(getString(R.string.cc_core_permission_picture_deny_message))
                .deniedButton(getString(R.string.cc_core_permission_cancel));

        PermissionDispatcher.with(this).request(item, new PermissionListener() {
            @Override
            public void permissionGranted() {
                Logger.i("requestPicturePermission", "permissionGranted");
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                Logger.i("requestPicturePermission", "permissionDenied");
                callback.permissionDenied();
            }
        });
    }

    /**
     * Set once in onCreate from the extras, then read by the long-press and download-button
     * handlers.
     */
    boolean supportDownload;

    /**
     * Receives the long-pressed view and its page position taken from the view's tag.
     */
    interface OnItemLongClickListener {
        void onItemLongClick(View v, int postion);
    }
}
