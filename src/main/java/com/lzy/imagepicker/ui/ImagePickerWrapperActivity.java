/*
 * Opens an image grid screen for a result and hands its outcome to the ImagePicker2 singleton.
 * start() puts a title and action text into extras. A fresh onCreate passes them on to
 * ImageGridActivity. When the grid returns, its result code and data decide which ImagePicker2
 * report is made, and then this activity finishes.
 */
package com.lzy.imagepicker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.lzy.imagepicker.R;

import java.util.ArrayList;

import app.core.ImagePicker2;

public class ImagePickerWrapperActivity extends FragmentActivity {

    private static final String titleKey = "title";
    private static final String actionTextKey = "action_text";

    /**
     * The same code launches the grid and filters results, so results carrying any other request
     * code are ignored and do not finish this activity.
     */
    private final int requestCode = 100;

    public static void start(final Context context, String title, String actionText) {
        Intent intent = new Intent(context, ImagePickerWrapperActivity.class);
        intent.putExtra(titleKey, title);
        intent.putExtra(actionTextKey, actionText);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_picker_wrapper);

        // The grid is started only on first creation; a recreated activity has a saved state and
        // does not open a second grid.
        if (savedInstanceState == null) {
            startImageGrid(getIntent().getStringExtra(titleKey), getIntent().getStringExtra(actionTextKey));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode) {
            // Any result code other than RESULT_CODE_ITEMS, such as the one sent when the grid is
            // backed out of, is reported as onFailed. onCancelled fires only when the items code
            // arrives without data.
            if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
                if (data != null) {
                    boolean isOrigin = data.getBooleanExtra("extra_is_origin", false);

                    ArrayList images = (ArrayList) data.getSerializableExtra("extra_result_items");

                    ImagePicker2.getInstance().onImagesSelected(isOrigin, images);
                } else {
                    ImagePicker2.getInstance().onCancelled();
                }
            } else {
                ImagePicker2.getInstance().onFailed();
            }

            // Finishing happens after exactly one of the three reports above, and the callback is
            // cleared only after that report has been made.
            finish();

            ImagePicker2.getInstance().setCallback(null);
        }
    }

    private void startImageGrid(String title, String actionText) {
        Intent intent = new Intent(this, ImageGridActivity.class);

        intent.putExtra("TITLE", title);
        intent.putExtra("ACTION_TEXT", actionText);

        startActivityForResult(intent, requestCode);
    }
}
