/*
 * An EditText that, on a cut, copy or paste menu action, hands the current clipboard text to its
 * Context when that Context implements OnClipboardListener. It then lets the base class carry out
 * the action. The callback runs before super, so cut and copy report the clipboard as it was
 * before the selection is placed on it, while paste reports the text about to be inserted.
 */
package com.quavivik.ralnotor.group.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 在剪切、复制、粘贴时回调当前剪贴板内容
 *
 */

public class Listen2PasteEditText extends EditText {
    private Context  context;

    public Listen2PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public Listen2PasteEditText(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.cut:
                // Only the Context the view was built with is checked; if it does not implement
                // the interface, the action proceeds with no callback.
                if(context instanceof OnClipboardListener){
                 ((OnClipboardListener)context).onCut(getClipboardText());
                }
                break;
            case android.R.id.copy:
                if(context instanceof OnClipboardListener){
                    ((OnClipboardListener)context).onCopy(getClipboardText());
                }
                break;
            case android.R.id.paste:
                if(context instanceof OnClipboardListener){
                    ((OnClipboardListener)context).onPaste(getClipboardText());
                }
                break;

            default:
                break;
        }

        // Always delegated, so the edit itself happens whether or not a listener exists.
        return super.onTextContextMenuItem(id);
    }

    /**
     * 获取剪贴板字符串
     */
    private String getClipboardText(){
        // Returns null when there is no clipboard service, no clip, an empty clip or a first item
        // without text.
        String content = null;
        // Before Honeycomb only the text clipboard exists; later versions read the first item of
        // the primary clip.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager c = (ClipboardManager) context
                    .getSystemService(context.CLIPBOARD_SERVICE);
            if(c !=null) {
                content = c.getText() == null ? null : c.getText().toString();
            }
        } else {
            android.content.ClipboardManager c = (android.content.ClipboardManager) context
                    .getSystemService(context.CLIPBOARD_SERVICE);
            if(c != null){
                if ((c.hasPrimaryClip()) && (c.getPrimaryClip().getItemCount()>0)){
                    // A clip item holding only a URI or intent has null text, which is passed on
                    // as null.
                    CharSequence text = c.getPrimaryClip().getItemAt(0).getText();
                    content = text == null ? null : text.toString();
                }
            }
        }
        return content;
    }


    public interface OnClipboardListener{

        /**
         * The content is typed as Object but is only ever a String or null from this view.
         */
        void onCopy(Object content);

        void onPaste(Object content);

        void onCut(Object content);
    }
}
