/*
 * Result popup for a TranslateInfo: the headword is the title, its entries are ViewPager pages,
 * and a row of radio-button dots appears when there is more than one page. show() binds the pager
 * and dot group after the base views. showResult does nothing until show() has bound them. Dots
 * come from a ViewRecycler and return to it whenever hideLangGroup runs. showResult calls it
 * before adding a fresh set, so dots do not pile up across results.
 */
package app.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.controller.SplitPagerAdapter;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class SearchResultPopup extends LangPopup<TranslateInfo> {

    protected ViewRecycler dotViewPool;
    protected ViewPager pager;
    protected RadioGroup dotGroup;

    public SearchResultPopup() {
        // The pool inflates the dot layout whenever it has no spare view.
        dotViewPool = new ViewRecycler(R.layout.sword_tip_radiobutton);
    }

    @Override
    public void bindData(final TranslateInfo data) {
        showResult(data);
    }

    @Override
    public void show(SelectableView anchor) {
        super.show(anchor);
        View content = window.getContentView();
        dotGroup = (RadioGroup) content.findViewById(R.id.tip_group);
        pager = (ViewPager) content.findViewById(R.id.sword_ll_group);
    }

    public void showResult(final TranslateInfo info) {
        // Only status 0 is shown; null or any other status leaves the popup as it was.
        if (info == null || info.getStatus() != 0) {
            return;
        }

        if (dotGroup == null || pager == null) {
            return;
        }

        // Besides hiding the language group, this recycles and removes the previous result's dots.
        hideLangGroup();
        titleView.setText(info.getData().getHeadword());

        PagerAdapter adapter = createPagerAdapter(info.getData());
        pager.setAdapter(adapter);

        int count = adapter.getCount();

        // Example: 3 pages give 3 dots with the current item's dot checked; a single page hides
        // the row.
        if (count > 1) {
            dotGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                RadioButton radioButton = (RadioButton) dotViewPool.obtain(getPopupContext());
                styleRadioButton(radioButton);
                dotGroup.addView(radioButton);
            }
            ((RadioButton) dotGroup.getChildAt(pager.getCurrentItem())).setChecked(true);
        } else {
            dotGroup.setVisibility(View.GONE);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change moves the checked dot and sets the title to that page's query
                // word. If the sub-entry list is missing or shorter than the pages, the exception
                // falls back to the headword.
                dotGroup.clearCheck();
                ((RadioButton) dotGroup.getChildAt(position)).setChecked(true);
                try {
                    titleView.setText(info.getData().getSubEntries().get(position).getQueryWord());
                } catch (Exception e) {
                    titleView.setText(info.getData().getHeadword());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public PagerAdapter createPagerAdapter(TranslateInfo.DataBean data) {
        return new SplitPagerAdapter(getPopupContext(), data);
    }

    /**
     * Builds the adapter from a bare sub-entry list instead of the whole data bean.
     */
    @Deprecated
    public PagerAdapter createPagerAdapter(List<TranslateInfo.DataBean.SubEntriesBean> data) {
        return new SplitPagerAdapter(getPopupContext(), data);
    }

    @Override
    public PopupWindow createPopup(Context aContext, PopupWindow aWindow) {
        View content = View.inflate(aContext, R.layout.sword_popup_content, null);
        // The true flag makes this window focusable, unlike the select menu's window.
        PopupWindow window = new PopupWindow(content, WRAP_CONTENT, WRAP_CONTENT, true);
        window.setTouchable(true);
        return window;
    }

    /**
     * Dots are 20x20 px, and 60 px wide while checked. The listener resizes the dot on each check
     * change, and from then on the margins are 15 instead of 10.
     */
    protected void styleRadioButton(final RadioButton radioButton) {
        final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.height = 20;
        if (radioButton.isChecked()) {
            params.width = 60;
        } else {
            params.width = 20;
        }
        radioButton.setLayoutParams(params);
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                params.leftMargin = 15;
                params.rightMargin = 15;
                params.height = 20;
                if (b == false) {
                    params.width = 20;
                } else {
                    params.width = 60;
                }
                radioButton.setLayoutParams(params);
            }
        });
    }

    @Override
    public void hideLangGroup() {
        super.hideLangGroup();
        if (dotGroup != null) {
            for (int i = 0; i < dotGroup.getChildCount(); i++) {
                // Views go back to the pool before removeAllViews detaches them. A reused dot
                // still carries its old params and listener until styleRadioButton replaces them.
                dotViewPool.recycle(dotGroup.getChildAt(i));
            }
            dotGroup.removeAllViews();
        }
    }
}
