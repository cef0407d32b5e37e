package com.quavivik.browser.manager;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.R;
import com.quavivik.browser.util.HJImageUtil;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;

import java.util.List;

/**
 * Puts the action items that a page sets (navigator_setAction) on the action bar: one item as an
 * icon or a text, several items behind a "more" icon whose menu lists them; a tap answers the
 * item's callback in the page.
 */
public class BaseHJActionBarHelper {
    public static final String ICON_SHARE = "share";

    /**
     * Hides the three action icons and drops their listeners before the page's items are set.
     */
    protected static void clear(NavigatorActionData data, ImageView action, ImageView secondAction, ImageView thirdAction) {
        for (ImageView imageView : new ImageView[]{action, secondAction, thirdAction}) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
                imageView.setOnClickListener(null);
            }
        }
    }

    /**
     * One slot of the action bar for each group of items, the first group in the first icon.
     */
    protected static void setNewAction(ActionBarActivity activity, JSCallback callback, ActionBarOptions actionBarOptions, View moreItems, int iconColor,
            ImageView action, ImageView secondAction, ImageView thirdAction, List<List<NavigatorInfo>> actionList) {
        ImageView[] slots = {action, secondAction, thirdAction};
        for (int i = 0; i < slots.length && i < actionList.size(); i++) {
            List<NavigatorInfo> group = actionList.get(i);
            if (group == null || group.isEmpty()) {
                continue;
            }
            if (group.size() == 1) {
                setOneJSAction(activity, callback, group.get(0), actionBarOptions, iconColor, slots[i], null);
            } else {
                setMoreJSAction(activity, callback, group, moreItems, iconColor, slots[i]);
            }
        }
    }

    /**
     * An item with an icon shows in the image view; one with only a title shows in the text view.
     */
    protected static void setOneJSAction(ActionBarActivity activity, final JSCallback callback, final NavigatorInfo info, ActionBarOptions actionBarOptions,
            int iconColor, ImageView imageView, TextView textView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(callback, info);
            }
        };
        if (TextUtils.isEmpty(info.getIcon()) && textView != null) {
            textView.setText(info.getTitle());
            textView.setTextColor(actionBarOptions.getTitleColor());
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(listener);
            return;
        }
        imageView.setImageResource(ICON_SHARE.equals(info.getIcon()) ? R.drawable.web_browser_share : R.drawable.web_browser_action);
        HJImageUtil.setImageColor(imageView, iconColor);
        imageView.setContentDescription(info.getTitle());
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(listener);
    }

    /**
     * A "more" icon whose menu lists the items by title.
     */
    protected static void setMoreJSAction(final ActionBarActivity activity, final JSCallback callback, final List<NavigatorInfo> infoList, View moreItems,
            int iconColor, final ImageView imageView) {
        imageView.setImageResource(R.drawable.web_browser_more);
        HJImageUtil.setImageColor(imageView, iconColor);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(activity, imageView);
                for (int i = 0; i < infoList.size(); i++) {
                    popupMenu.getMenu().add(Menu.NONE, i, i, infoList.get(i).getTitle());
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        answer(callback, infoList.get(item.getItemId()));
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    private static void answer(JSCallback callback, NavigatorInfo info) {
        JSEvent.callJSMethod(callback, info.getCallback(), JSONUtil.getInstance().addStatus(0).addMessage("success")
                .addExtraData("title", info.getTitle()).build());
    }
}
