/*
 * Popup with a title, a "more" link and a language picker, shared by result popups that bind typed
 * data T. After AbsFloatWindow creates the window, show() finds the child views and wires their
 * listeners. A checkbox toggles the radio group of languages; picking one relabels the checkbox,
 * hides the group and forwards the choice to an optional LangChangeListener. Tapping "more" opens
 * the title word in the dictionary app, or offers its download when that app is absent.
 * showAsDropDown places the popup above the touch point, or below it when there is too little
 * room.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.supermenu.R;

public abstract class LangPopup<T> extends AbsFloatWindow implements CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * These views are null until show() binds them, and the getters return null before that.
     */
    protected TextView titleView;
    protected CheckBox langCheckBox;
    protected View iconView;
    protected ImageView bottomArrow;
    protected ImageView topArrow;
    protected TextView moreView;
    protected RadioGroup langGroup;
    private LangChangeListener langChangeListener;

    @Override
    public void show(SelectableView anchor) {
        // super.show must run first so that window holds the newly created popup whose content is
        // bound next.
        super.show(anchor);
        View content = window.getContentView();
        bindViews(content);
    }

    protected void bindViews(View aContent) {
        topArrow = (ImageView) aContent.findViewById(R.id.sword_popup_top_arrow);
        bottomArrow = (ImageView) aContent.findViewById(R.id.sword_popup_bottom_arrow);
        titleView = (TextView) aContent.findViewById(R.id.sword_popup_tv_title);
        moreView = (TextView) aContent.findViewById(R.id.sword_popup_tv_more);
        iconView = aContent.findViewById(R.id.sword_popup_img_icon);

        langCheckBox = (CheckBox) aContent.findViewById(R.id.sword_popup_cbox_lang);
        langCheckBox.setOnCheckedChangeListener(this);
        // debugEnabled decides whether the checkbox that opens the language picker is visible at
        // all.
        if (MenuConfig.debugEnabled) {
            langCheckBox.setVisibility(View.VISIBLE);
        } else {
            langCheckBox.setVisibility(View.GONE);
        }

        // cursorEnabled shows or hides the "more" link and the icon together.
        if (MenuConfig.cursorEnabled) {
            moreView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }

        langGroup = (RadioGroup) aContent.findViewById(R.id.sword_popup_ll_langgroup);
        MenuAnimations.animateRadioGroup(langGroup, 140l);
        ((RadioButton) langGroup.getChildAt(0)).setChecked(true);
        for (int i = 0; i < langGroup.getChildCount(); i++) {
            ((RadioButton) langGroup.getChildAt(i)).setTextColor(aContent.getResources().getColorStateList
                    (R.color.sword_colorstatelist));
        }
        langGroup.setOnCheckedChangeListener(this);
        // When this check does fire, onCheckedChanged relabels the checkbox and hides the group
        // straight away.
        langGroup.check(DictHelper.radioIdFromLang(MenuConfig.defaultLang));

        moreView.setOnClickListener(this);
    }

    public void hideLangGroup() {
        if (langGroup != null) {
            langGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The event is tracked on every tap, before any install check.
        StatisticsManager.getInstance().trackEvent(getPopupContext(), "search_word_more");
        if (DictHelper.isDictInstalled(getPopupContext())) {
            // "Opened" is stored as 1 only after the user confirms, so until then (stored value
            // -1) each tap shows the dialog. The dialog is skipped when the host app is the
            // dictionary package itself.
            if (DictHelper.loadPrefInt(getPopupContext(), getString(R.string.sword_app_name), "Opened") != 1
            && !DictHelper.PKG_DICT.equals(getPopupContext().getPackageName())) {
                DictHelper.showConfirmDialog(getPopupContext(), null, getString(MenuConfig.openDictStringRes), getString(R.string.sword_open), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                searchCurrentWord();
                                DictHelper.savePrefInt(getPopupContext(), getString(R.string.sword_app_name), "Opened", 1);
                            }
                        });
            } else {
                searchCurrentWord();
            }
        } else {
            // Not installed: confirming hides this popup and opens the download link for the host
            // package.
            DictHelper.showConfirmDialog(getPopupContext(), "提示", getString(R.string.sword_want_install), getString(R.string.sword_install), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hide();
                            DictHelper.openDownloadPage(getPopupContext());
                        }
                    });
        }
    }

    private void searchCurrentWord() {
        hide();
        // Falls back to the English label string when no title view is bound.
        String word = titleView == null ? getString(R.string.sword_str_lang_en) : titleView.getText().toString();
        // The search uses the selected language code, or en when there is no group.
        DictHelper.openWordDetail(getPopupContext(), word, DictHelper.getSelectedLang(langGroup));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every check change toggles the group, whatever isChecked is, and reopening replays the
        // entry animation.
        if (langGroup != null) {
            if (langGroup.getVisibility() == View.VISIBLE) {
                langGroup.setVisibility(View.GONE);
            } else {
                langGroup.setVisibility(View.VISIBLE);
                MenuAnimations.animateRadioGroup(langGroup, 140l);
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids not listed here leave the checkbox label unchanged.
        if (checkedId == R.id.sword_tv_lang_en) {
            langCheckBox.setText(R.string.sword_str_lang_en);
        } else if (checkedId == R.id.sword_tv_lang_jp) {
            langCheckBox.setText(R.string.sword_str_lang_jp);
        } else if (checkedId == R.id.sword_tv_lang_fr) {
            langCheckBox.setText(R.string.sword_str_lang_fr);
        } else if (checkedId == R.id.sword_tv_lang_de) {
            langCheckBox.setText(R.string.sword_str_lang_de);
        } else if (checkedId == R.id.sword_tv_lang_es) {
            langCheckBox.setText(R.string.sword_str_lang_es);
        }

        // Subclasses that override hideLangGroup run their extra work here too on every pick.
        hideLangGroup();

        if (langChangeListener != null) {
            langChangeListener.onCheckedChanged(this, group, checkedId);
        }
    }

    public abstract void bindData(T data);

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMoreView() {
        return moreView;
    }

    public CheckBox getLangCheckBox() {
        return langCheckBox;
    }

    public ImageView getTopArrow() {
        return topArrow;
    }

    public ImageView getBottomArrow() {
        return bottomArrow;
    }

    public RadioGroup getLangGroup() {
        return langGroup;
    }

    public void setLangListener(LangChangeListener listener) {
        this.langChangeListener = listener;
    }

    @Override
    public void showAsDropDown(SelectableView anchor, int x, int y, int gravity) {

        int[] anchorPoint = anchor.getLocationOnScreen();
        int offsetX = x + (int) anchor.getTextSize() + anchorPoint[0] - getMenuWidth() / 2;

        boolean top = true;
        // Example above the anchor: y=0, touchY=300, anchor top 200, height 150 gives
        // 0+300+200-150-40 = 310, so the popup's bottom is 40 px above the touch point.
        int offsetY = y + (int) anchor.getTouchY() + anchorPoint[1] - getMenuHeight() - 40;
        // Not enough room above the anchor: place the popup below it
        if (anchorPoint[1] + anchor.getTouchY() - getMenuHeight() < 80) {
            top = false;
            // Example below the anchor: anchor top 50, touchY 60 and height 150 give 50+60-150 =
            // -40 < 80, so offsetY becomes y+110+40, 40 px under the touch point.
            offsetY = (int) (y + (anchorPoint[1] + anchor.getTouchY() + 40));
        }

        positionArrows(anchor, offsetX);
        hideArrows(top);

        // Unlike the base class, this uses window with no null check, so show() must have run
        // before.
        if (anchor.getContext() instanceof Activity && ((Activity) (anchor.getContext())).isFinishing()) {
            return;
        }

        window.showAtLocation(anchor.getAnchorView(), gravity, offsetX, offsetY);
    }

    public void positionArrows(SelectableView anchor, int x) {
        int[] anchorPoint = anchor.getLocationOnScreen();
        int offsetX = x;

        // A negative offset counts as 0. An offset past screenWidth - menuWidth - 100 is moved to
        // screenWidth - menuWidth, where the popup's right edge meets the screen's.
        if (offsetX < 0) {
            offsetX = 0;
        } else if (offsetX > DictHelper.getScreenWidth(anchor.getContext().getResources()) - getMenuWidth() - 100) {
            offsetX = DictHelper.getScreenWidth(anchor.getContext().getResources()) - getMenuWidth();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
        // The arrow's margin is the target x (anchor x plus text size) minus the popup's clamped
        // left edge. Example: anchor 100, text 40 and offset 0 give 140.
        params.leftMargin = (int) anchor.getTextSize() - offsetX + anchorPoint[0];
        bottomArrow.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
        params.leftMargin = (int) anchor.getTextSize() - offsetX + anchorPoint[0];
        topArrow.setLayoutParams(params);
    }

    public void hideArrows(boolean top) {
        topArrow.setVisibility(View.GONE);
        bottomArrow.setVisibility(View.GONE);
    }

    /**
     * Receives the popup itself along with the group and the newly checked id.
     */
    public interface LangChangeListener {
        void onCheckedChanged(LangPopup popup, RadioGroup group, int which);
    }
}
