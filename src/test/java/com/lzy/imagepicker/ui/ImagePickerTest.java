package com.lzy.imagepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.ImagePicker2;
import app.core.ImageScanCallback;
import app.core.PickerOptions;

/** The picker opens on all pictures, a folder narrows them, ticked pictures go back to the caller up to the limit. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "imagepickertest")
public class ImagePickerTest {

    @Test
    public void pickedPicturesReachTheCallbackAndTheLimitHolds() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        final StringBuilder result = new StringBuilder();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker2.getInstance().start(host, new PickerOptions.PickerOptionsBuilder().setMaxSelectCount(2)
                .setCacheDirectory("Pick").setCameraFilePath("Send").build(), new ImageScanCallback() {
            @Override
            public void onScanStart() {
                result.append("start;");
            }

            @Override
            public void onScanFailed() {
                result.append("failed;");
            }

            @Override
            public void onScanComplete(boolean showCamera, List<ImageItem> folderItems) {
                for (ImageItem item : folderItems) {
                    result.append(item.path).append(';');
                }
            }
        });

        Intent wrapperIntent = shadowOf(host).getNextStartedActivity();
        ImagePickerWrapperActivity wrapper = Robolectric.buildActivity(ImagePickerWrapperActivity.class, wrapperIntent).setup().get();
        Intent gridIntent = shadowOf(wrapper).getNextStartedActivityForResult().intent;
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, gridIntent).setup().get();
        assertEquals("Pick", ((TextView) grid.findViewById(R.id.tv_des)).getText().toString());
        GridView gridView = (GridView) grid.findViewById(R.id.gridview);
        assertEquals(3, gridView.getAdapter().getCount());

        // the DCIM folder holds two of the three
        ListView folders = (ListView) grid.findViewById(R.id.lv_folders);
        grid.findViewById(R.id.tv_dir).performClick();
        assertEquals(3, folders.getAdapter().getCount());
        shadowOf(folders).performItemClick(1);
        assertEquals("DCIM", ((TextView) grid.findViewById(R.id.tv_dir)).getText().toString());
        assertEquals(2, gridView.getAdapter().getCount());

        shadowOf(folders).performItemClick(0);
        shadowOf(gridView).performItemClick(0);
        shadowOf(gridView).performItemClick(1);
        shadowOf(gridView).performItemClick(2); // past the limit of two
        assertEquals("Send(2)", ((TextView) grid.findViewById(R.id.btn_ok)).getText().toString());
        grid.findViewById(R.id.btn_ok).performClick();
        assertTrue(grid.isFinishing());

        shadowOf(wrapper).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals("start;/sdcard/DCIM/a.jpg;/sdcard/Download/b.jpg;", result.toString());
        assertTrue(wrapper.isFinishing());
    }

    @Test
    public void aWrapperRecreatedBehindThePickerOpensNoSecondPicker() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerWrapperActivity.start(host, "Pick", "Send");
        ActivityController<ImagePickerWrapperActivity> wrapper =
                Robolectric.buildActivity(ImagePickerWrapperActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        assertEquals(ImageGridActivity.class.getName(), shadowOf(wrapper.get()).getNextStartedActivity().getComponent().getClassName());
        // rotated while the grid is in front: the grid still open answers the recreated wrapper
        wrapper.recreate();
        for (Intent started; (started = shadowOf(wrapper.get()).getNextStartedActivity()) != null; ) {
            assertNotEquals(ImageGridActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    /** The device's media store: three pictures in two folders, newest first. */
    public static class MediaStoreImages extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/a.jpg"});
            cursor.addRow(new Object[]{"/sdcard/Download/b.jpg"});
            cursor.addRow(new Object[]{"/sdcard/DCIM/c.jpg"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
