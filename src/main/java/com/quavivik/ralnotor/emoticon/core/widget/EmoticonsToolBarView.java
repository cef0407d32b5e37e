package com.quavivik.ralnotor.emoticon.core.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.emoticon.core.data.page.PageSetEntity;
import com.quavivik.ralnotor.emoticon.core.utils.imageloader.ImageBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs under the emoticon panel, one per page set with its icon; a tap shows that page set,
 * and the shown one's tab is selected.
 */
public class EmoticonsToolBarView extends HorizontalScrollView {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(PageSetEntity pageSetEntity);
    }

    private static final int TAB_SELECTED = 0xFFE0E0E0;

    private final LinearLayout tabs;
    private final List<PageSetEntity> pageSets = new ArrayList<>();
    private OnToolBarItemClickListener clickListener;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs);
    }

    public void setOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        this.clickListener = listener;
    }

    public void addToolItemView(final PageSetEntity pageSetEntity) {
        ImageView tab = new ImageView(getContext());
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        int padding = size / 5;
        tab.setPadding(padding, padding, padding, padding);
        String icon = ImageBase.Scheme.DRAWABLE.crop(pageSetEntity.getIconUri());
        int resId = TextUtils.isEmpty(icon) ? 0
                : getResources().getIdentifier(icon, "drawable", getContext().getPackageName());
        if (resId != 0) {
            tab.setImageResource(resId);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onToolBarItemClick(pageSetEntity);
                }
            }
        });
        pageSets.add(pageSetEntity);
        tabs.addView(tab, new LinearLayout.LayoutParams(size, size));
    }

    /** Selects the tab of the page set with this uuid. */
    public void setToolBtnSelect(String uuid) {
        for (int i = 0; i < pageSets.size(); i++) {
            boolean selected = TextUtils.equals(uuid, pageSets.get(i).getUuid());
            View tab = tabs.getChildAt(i);
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? TAB_SELECTED : 0);
        }
    }
}
