/*
 * Text-selection menu with copy, select-all and dictionary-search buttons over a SelectableView.
 * show() binds the buttons; select-all and search go to an optional MenuListener, while copy is
 * handled here. Both show methods record the anchor used by copySelection and set the pending
 * flag, so isShowing() is true right after a show call.
 */
package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.R;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class SelectMenuPopup extends AbsFloatWindow {
    private MenuListener listener;
    private TextView copyButton;
    private TextView allButton;
    private TextView dictButton;
    private ClipboardManager clipboard;
    private SelectableView anchor;

    public SelectMenuPopup(SelectableView view) {
        // The clipboard comes from the constructor's view; the anchor used for copying is set only
        // by the show methods.
        clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void show(final SelectableView anchor) {
        super.show(anchor);
        View content = window.getContentView();
        copyButton = (TextView) content.findViewById(R.id.select_menu_copy);
        dictButton = (TextView) content.findViewById(R.id.select_menu_dict);
        allButton = (TextView) content.findViewById(R.id.select_menu_all);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copySelection();
                // The menu hides after a copy, but stays up after select-all or search.
                hide();
            }
        });

        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectAll();
                }
            }
        });

        dictButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchDict();
                }
                StatisticsManager.getInstance().trackEvent(getPopupContext(), "search_word_choose");
            }
        });
    }

    @Override
    public PopupWindow createPopup(Context aContext, PopupWindow aWindow) {
        View content = View.inflate(aContext, R.layout.sword_popup_menu, null);
        // The false flag makes this window non-focusable.
        PopupWindow window = new PopupWindow(content, WRAP_CONTENT, WRAP_CONTENT, false);
        window.setTouchable(true);
        return window;
    }

    public TextView getCopyButton() {
        return copyButton;
    }

    public TextView getDictButton() {
        return dictButton;
    }

    public TextView getAllButton() {
        return allButton;
    }

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAt(SelectableView anchor, int x, int y, int g) {
        super.showAt(anchor, x, y, g);
        this.anchor = anchor;
        // The flag is set after the base call returns, whether or not it showed the window; hide()
        // or a dismiss clears it.
        setPendingShow(true);
    }

    @Override
    public void showAsDropDown(SelectableView anchor, int x, int y, int g) {
        this.anchor = anchor;
        // The caller's y is replaced by -15, so the menu's bottom sits 55 px above the touch
        // point: 40 from the base formula plus 15.
        super.showAsDropDown(anchor, x, -15, g);
        setPendingShow(true);
    }

    public void copySelection() {
        // Copies the anchor's hint text under the app-name label; needs a prior showAt or
        // showAsDropDown to have set anchor.
        String hintText = anchor.getHintText().toString();
        clipboard.setPrimaryClip(ClipData.newPlainText(anchor.getContext().getString(R.string.sword_app_name), hintText));
    }

    public interface MenuListener {
        void onSelectAll();

        void onSearchDict();
    }
}
