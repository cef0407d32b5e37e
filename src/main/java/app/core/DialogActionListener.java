/*
 * Button callbacks a dialog calls for its positive and negative actions.
 */
package app.core;

import android.app.Dialog;

public interface DialogActionListener {
    /**
     * 确定
     */
    void onPositive(Dialog dialog);

    /**
     * 取消
     */
    void onNegative(Dialog dialog);
}
