package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.bean.ImageFolder;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.FolderListAdapter;
import app.core.ImagePicker2;
import app.core.PickerOptions;

/**
 * The picker's grid: the pictures of the media store, all of them first and then by folder. The
 * action button hands back the pictures ticked (result 1004 with "extra_result_items"); back hands
 * back 1004 without data; a media store that can't be read ends the screen with no result.
 */
public class ImageGridActivity extends FragmentActivity implements View.OnClickListener {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_IS_ORIGIN = "extra_is_origin";

    private final List<ImageFolder> folders = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private ImageFolder currentFolder;
    private FolderListAdapter folderAdapter;
    private GridAdapter gridAdapter;
    private ListView folderList;
    private TextView dirView;
    private Button okButton;
    private String actionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        ((TextView) findViewById(R.id.tv_des)).setText(getIntent().getStringExtra("TITLE"));
        actionText = getIntent().getStringExtra("ACTION_TEXT");
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        dirView = (TextView) findViewById(R.id.tv_dir);
        dirView.setOnClickListener(this);

        if (!scanImages()) {
            finish();
            return;
        }
        gridAdapter = new GridAdapter();
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(currentFolder.images.get(position));
            }
        });
        folderAdapter = new FolderListAdapter(this, folders);
        folderList = (ListView) findViewById(R.id.lv_folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                folderAdapter.setCurrentPosition(position);
                showFolder(folderAdapter.getFolder(position));
                folderList.setVisibility(View.GONE);
            }
        });
        showFolder(folders.get(0));
        updateOkButton();
    }

    /** Reads the media store's pictures, newest first; false when it can't be read. */
    private boolean scanImages() {
        Cursor cursor;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            cursor = null;
        }
        if (cursor == null) {
            return false;
        }
        ImageFolder all = new ImageFolder();
        all.name = getString(R.string.image_grid_all_images);
        all.path = "/";
        Map<String, ImageFolder> byPath = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                ImageItem item = new ImageItem();
                item.path = path;
                all.images.add(item);
                File parent = new File(path).getParentFile();
                String folderPath = parent == null ? "/" : parent.getAbsolutePath();
                ImageFolder folder = byPath.get(folderPath);
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.path = folderPath;
                    folder.name = parent == null ? folderPath : parent.getName();
                    folder.cover = item;
                    byPath.put(folderPath, folder);
                }
                folder.images.add(item);
            }
        } finally {
            cursor.close();
        }
        if (!all.images.isEmpty()) {
            all.cover = all.images.get(0);
        }
        folders.add(all);
        folders.addAll(byPath.values());
        return true;
    }

    private void showFolder(ImageFolder folder) {
        currentFolder = folder;
        dirView.setText(folder.name);
        gridAdapter.notifyDataSetChanged();
    }

    private void toggle(ImageItem item) {
        PickerOptions options = ImagePicker2.getInstance().getPickerOptions();
        boolean multi = options == null || options.isMultiSelect();
        int limit = options == null ? 9 : options.getMaxSelectCount();
        if (selected.contains(item)) {
            selected.remove(item);
        } else if (!multi) {
            selected.clear();
            selected.add(item);
        } else if (selected.size() < limit) {
            selected.add(item);
        }
        gridAdapter.notifyDataSetChanged();
        updateOkButton();
    }

    private void updateOkButton() {
        String text = actionText == null ? getString(android.R.string.ok) : actionText;
        okButton.setText(selected.isEmpty() ? text : text + "(" + selected.size() + ")");
        okButton.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT_ITEMS, selected);
            data.putExtra(EXTRA_IS_ORIGIN, false);
            setResult(RESULT_CODE_ITEMS, data);
            finish();
        } else if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.tv_dir) {
            folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CODE_ITEMS);
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return currentFolder == null ? 0 : currentFolder.images.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return currentFolder.images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_image_grid_item, parent, false);
            }
            ImageItem item = getItem(position);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            if (ImagePicker2.getInstance().getImageLoader() != null) {
                int size = parent.getWidth() / 3;
                ImagePicker2.getInstance().getImageLoader().displayImage(ImageGridActivity.this, item.path, thumb, size, size);
            }
            ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(selected.contains(item));
            return convertView;
        }
    }
}
