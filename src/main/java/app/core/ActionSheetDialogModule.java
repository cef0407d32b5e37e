/*
 * Shows a native bottom list dialog for an action-sheet request and reports the outcome through
 * the supplied callback. A tapped row sends its position to onItemSelected, and cancelling the
 * dialog sends onCancel. Nothing is held between calls, so release has nothing to free.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.lamar.actionsheet.ActionSheetModule;

import java.util.List;

/**
 * 显示原生actionSheetDialog
 */

public class ActionSheetDialogModule implements ActionSheetModule.ActionSheetDelegate {

    @Override
    public void release() {

    }

    @Override
    public void showActionSheet(Context context, String title, List<String> itemsList, final ActionSheetModule.ActionSheetCallback callback) {

        // Each call builds a new dialog from the title and items, and the positions given to the
        // callback index into itemsList as it was passed in.
        Dialog bottomItemDialog = new BottomItemDialog.Builder()
                .setContext(context)
                .setTitle(title)
                .setItems(itemsList)
                .setLineHeight(5)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        callback.onItemSelected(position);
                    }
                })
                .build();
        bottomItemDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
        bottomItemDialog.show();

    }
}
