/*
 * Process-wide singleton that holds the selector's style, the result callback and the dialog that
 * chooses between photo and album. The getters pass through to the current SelectorStyle, so
 * setStyle changes what every later caller sees. showChoosePhotoDialog builds a dialog with two
 * choices, and each one dismisses the dialog and starts SelectCameraOrAlbumBlankActivity with
 * TYPE_ALBUM or TYPE_TAKE_PHOTO. The context passed in must be an Activity, because both click
 * handlers cast it.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.quavivik.imageselector.ImageItem;
import com.quavivik.imageselector.R;
import com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity;

import java.util.ArrayList;

/**
 * 图片选择器的辅助类
 */
public class ImageSelectorHelper {
    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_TAKE_PHOTO = 0;

    private static ImageSelectorHelper INSTANCE = new ImageSelectorHelper();
    /**
     * This default style is used until setStyle is called. Fields not set on the builder keep 0.
     */
    private SelectorStyle style = new SelectorStyle.Builder()
            .setPrimaryColor(0xff4fb64c)
            .setTextColor(0xffffffff)
            .setFilterColor(0xff000000)
            .setBorderWidth(0)
            .setCheckIcon(R.drawable.image_seletor_icon_select_btn)
            .setSpinnerBackground(R.drawable.image_selector_spinner_ab_default_green)
            .setSpinnerPadding(0)
            .build();

    private SelectCallback callback;
    private Dialog dialog;

    public static ImageSelectorHelper getInstance() {
        return INSTANCE;
    }

    public void setStyle(SelectorStyle style) {
        this.style = style;
    }

    public int getPrimaryColor() {
        return style.getPrimaryColor();
    }

    public int getFilterColor() {
        return style.getFilterColor();
    }

    public int getTextColor() {
        return style.getTextColor();
    }

    public int getBorderWidth() {
        return style.getBorderWidth();
    }

    public int getSpinnerBackground() {
        return style.getSpinnerBackground();
    }

    public int getSpinnerPadding() {
        return style.getSpinnerPadding();
    }

    public int getCheckIcon() {
        return style.getCheckIcon();
    }

    /**
     * LightingColorFilter multiplies each pixel's RGB by the primary color and then adds the
     * primary color, clamping each channel at 255.
     */
    public ColorFilter createColorFilter() {
        return new LightingColorFilter(getPrimaryColor(), getPrimaryColor());
    }

    public void showChoosePhotoDialog(final Context context, final ArrayList<ImageItem> images, final int maxCount) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.image_selector_widget_dialog_choose_photo, null);
        dialog = new Dialog(context);
        // created keeps this dialog, so a dismiss that arrives late only clears the field if no
        // newer dialog has replaced it since.
        final Dialog created = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == created) {
                    dialog = null;
                }
            }
        });
        // The no-title feature has to be requested before setContentView, or Android throws when
        // the feature is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.image_selector_transparent);
        dialog.setContentView(dialogView);

        dialogView.findViewById(R.id.choose_from_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                dialog = null;
                // The album path passes the current images and maxCount so the selection can go
                // on. The camera path passes only its type.
                SelectCameraOrAlbumBlankActivity.launchWithImages(
                        (Activity) context, images, maxCount, ImageSelectorHelper.TYPE_ALBUM);
            }
        });

        dialogView.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCameraOrAlbumBlankActivity.launchWithType((Activity) context, ImageSelectorHelper.TYPE_TAKE_PHOTO);
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.show();
    }

    public SelectCallback getCallback() {
        return callback;
    }

    /**
     * The callback stays on the singleton until it is replaced; nothing here clears it.
     */
    public void setCallback(SelectCallback callback) {
        this.callback = callback;
    }

    public interface SelectCallback {
        public void onSuccess(ArrayList<String> pathList);
        public void onFailure(String message);
    }

}
