package com.quavivik.imageselector;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import app.core.ImageGridAdapter;

/**
 * The grid of the device's pictures, newest first, in which the user picks up to maxCount; the
 * picks are SelectImagesActivity's.
 */
public class SelectImagesFragment extends Fragment {
    private static final String KEY_MAX_COUNT = "key_select_image_max_count";

    private ImageGridAdapter mAdapter;

    public static SelectImagesFragment newInstance(int maxCount) {
        SelectImagesFragment fragment = new SelectImagesFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MAX_COUNT, maxCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        if (SelectImagesActivity.pickedImages == null) {
            SelectImagesActivity.pickedImages = new ArrayList<>();
        }
        int maxCount = getArguments() == null ? SelectImagesActivity.DEFAULT_MAX_COUNT
                : getArguments().getInt(KEY_MAX_COUNT, SelectImagesActivity.DEFAULT_MAX_COUNT);
        mAdapter = new ImageGridAdapter(getActivity(), queryImages(), SelectImagesActivity.pickedImages, maxCount);
        gridView.setAdapter(mAdapter);
        return gridView;
    }

    /** Shows the picks again after the activity's selection changed. */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private List<ImageItem> queryImages() {
        List<ImageItem> items = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.originPath = cursor.getString(0);
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }
}
