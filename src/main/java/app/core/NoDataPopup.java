/*
 * Popup that tells the user why no result is available, turning an error key passed in as data
 * into a string resource. The text view is looked up only in show(), after the parent has created
 * the window. If bindData runs before show, the text is not set, because showErrorText skips a
 * null view.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;

public class NoDataPopup extends LangPopup {
    private TextView textView;

    @Override
    public void bindData(Object data) {
        // The data must be a String; any other type throws ClassCastException.
        showErrorText((String) data);
    }

    @Override
    public void show(SelectableView target) {
        super.show(target);
        // This lookup runs after super.show, so the window field already holds the inflated
        // content view.
        textView = (TextView) window.getContentView().findViewById(R.id.sword_text_nodata);
    }

    @Override
    public PopupWindow createPopup(Context context, PopupWindow window) {
        View view = View.inflate(context, R.layout.sword_popup_nodata, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setTouchable(true);
        return window;

    }

    public TextView searchCurrentWord() {
        return textView;
    }


    /**
     * Unknown keys fall back to the same message as "dataerror". A null key throws
     * NullPointerException from the switch, but only once the view exists.
     */
    public void showErrorText(String errorType) {
        if (textView != null) {
            switch (errorType) {
                case "toolong":
                    textView.setText(R.string.sword_too_long);
                    break;
                case "dataerror":
                    textView.setText(R.string.sword_no_desc_please_change);
                    break;
                case "neterror":
                    textView.setText(R.string.sword_no_neterror);
                    break;
                default:
                    textView.setText(R.string.sword_no_desc_please_change);
                    break;
            }
        }
    }

}
