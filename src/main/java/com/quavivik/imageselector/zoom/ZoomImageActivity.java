/*
 * Shows a full-screen, swipeable gallery of ZoomImage items passed in through the launching
 * Intent, with a page counter and a button that saves the current image. launch and launchAt put
 * the list into extras, and onCreate reads it back, binds views and listeners, then builds the
 * pager, so images is set before setupViewPager sizes anything from it. Each page is a PhotoView
 * loaded by HJImageLoader from the URL that resolveImageUrl picks. onPageSelected keeps
 * currentPosition, which the save button reads, in step with the visible page, and tapping any
 * photo closes the screen.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imageselector.R;

import java.io.File;
import java.util.ArrayList;

import app.core.Logger;
import app.core.ToastUtil;
import app.core.ImageSelectorHelper;
import app.core.StorageUtils2;

import org.apache.commons.io.FileUtils;

import com.quavivik.ralnotor.widget.ViewPagerFixed;

import uk.co.senab.photoview.PhotoView;

public class ZoomImageActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String LOG_TAG = "ZoomImageActivity";
    private static final String EXTRA_IMAGE_LIST = "bundle_zoom_image_list";
    private static final String EXTRA_FIRST_NUMBER = "bundle_zoom_image_first_number";
    /**
     * List read from EXTRA_IMAGE_LIST; the adapter, the counter and saving all index into it, and
     * it is never changed after readIntentExtras.
     */
    private ArrayList<ZoomImage> images;
    /**
     * Requested start page; it is 0 when the extra is absent, as with launch. An index at or past
     * the list size also falls back to 0 in setupViewPager.
     */
    private int firstNumber;
    private TextView numberText;
    private ViewPagerFixed viewPager;
    private ZoomImagePagerAdapter adapter;
    /**
     * Index of the page last reported to onPageSelected; saveImage uses it to pick which image to
     * copy.
     */
    private int currentPosition;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_zoom_image);
        getHJActionBar().getBackIcon().setColorFilter(ImageSelectorHelper.getInstance().createColorFilter());
        getHJActionBar().getActionBarRoot().setBackgroundColor(ImageSelectorHelper.getInstance().getTextColor());
        getHJActionBar().getTitleText().setTextColor(ImageSelectorHelper.getInstance().getFilterColor());
        // Extras must be read before setupViewPager, which sizes the adapter and the counter from
        // images.
        readIntentExtras();
        bindViews();
        bindListeners();
        setupViewPager();
    }

    private void bindListeners() {
        viewPager.setOnPageChangeListener(this);

        saveButton.setOnClickListener(this);
    }

    private void bindViews() {
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager_fixed);
        numberText = (TextView) findViewById(R.id.number);
        saveButton = (Button) findViewById(R.id.save_image_button);
    }

    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            images = (ArrayList<ZoomImage>) intent.getSerializableExtra(EXTRA_IMAGE_LIST);
            firstNumber = intent.getIntExtra(EXTRA_FIRST_NUMBER, 0);
        }
    }

    private void setupViewPager(){
        adapter = new ZoomImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // Example: firstNumber 5 with 3 images starts at page 0, while firstNumber 2 starts at the
        // third image.
        viewPager.setCurrentItem(firstNumber< images.size()?firstNumber:0);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Called directly so that currentPosition and the counter match the start page without
        // waiting for a page-change callback.
        onPageSelected(viewPager.getCurrentItem());
        numberText.setText(viewPager.getCurrentItem() + 1 + "/" + images.size());
    }

    private String resolveImageUrl(ZoomImage image) {
        String url = "";
        if (!TextUtils.isEmpty(image.getUrl())) {
            url = image.getUrl();
        } else if (!TextUtils.isEmpty(image.getLocalPath())) {
            url = "file://" + image.getLocalPath();
        } else {
            // TODO 两个都为空
            throw new IllegalStateException("url or path could not be both null");
        }
        return url;
    }

    public static void launch(Context context, ArrayList<ZoomImage> images) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_LIST, images);
        context.startActivity(intent);
    }

    /**
     * Unlike launch, passes a start index and sets FLAG_ACTIVITY_SINGLE_TOP, so if this activity
     * is already on top the Intent goes to onNewIntent rather than creating a new instance.
     */
    public static void launchAt(Context context, ArrayList<ZoomImage> images, int firstNumber) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_LIST, images);
        intent.putExtra(EXTRA_FIRST_NUMBER, firstNumber);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // The counter is 1-based: position 0 of 4 images reads 1/4.
        numberText.setText(position + 1 + "/" + images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The bounds check covers an empty list, where currentPosition stays 0.
        if (v.getId() == R.id.save_image_button && currentPosition < images.size()) {
            saveImage(images.get(currentPosition));
        }
    }

    private void saveImage(ZoomImage image) {
        // The target is the storage dir, then images, then the current millis with .jpg, so each
        // save writes a new file.
        String saveFilePath = StorageUtils2.getStorageDir(this) + File.separator + "images"; //$NON-NLS-1$
        // 文件名是时间戳
        String fileName = System.currentTimeMillis() + ".jpg"; //$NON-NLS-1$
        String targetPath = saveFilePath + File.separator + fileName;
        String url = resolveImageUrl(image);
        // Copies the file the image loader returns for this URL rather than fetching the image
        // again.
        File imageFile = HJImageLoader.getCachedFile(url);
        File targetFile = new File(targetPath);
        try {
            FileUtils.copyFile(imageFile, targetFile);
            ToastUtil.show(this, getString(R.string.image_selector_save_image_success, saveFilePath));
        } catch (Exception e) {
            ToastUtil.show(this, getString(R.string.image_selector_save_image_fail));
            e.printStackTrace();
        }
    }

    class ZoomImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it destroys and rebuilds their views.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.debug(LOG_TAG, " destroyItem position = " + position);
            // The PhotoView itself is the page key returned by instantiateItem, which is what
            // isViewFromObject compares against.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(ZoomImageActivity.this);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZoomImageActivity.this.finish();
                }
            });
            photoView.setBackgroundColor(0xFF000000);
            String url = resolveImageUrl(images.get(position));
            try {
                HJImageLoader.displayImage(url, photoView);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(photoView);
            return photoView;
        }
    }
}
