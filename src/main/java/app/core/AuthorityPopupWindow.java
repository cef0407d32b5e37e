/*
 * Shows a focusable popup list of authority option codes and reports the chosen code through
 * IndexChangeListener. The constructor appends ITEM_CUSTOM to the caller's own list object, not a
 * copy, before building the adapter. The adapter therefore shows it as the last row, and picking
 * that row only closes the window.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavivik.ralnotor.group.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限弹窗
 */

public class AuthorityPopupWindow extends PopupWindow {

    /**
     * Marker value for the extra last row. It is never passed to the callback.
     */
    public static final int ITEM_CUSTOM = -1;

    private ListView listView;
    private Context context;
    private AuthoritySettingAdapter adapter;
    private IndexChangeListener callback;

    private List<Integer> items = new ArrayList<>();

    public AuthorityPopupWindow(Activity activity, List<Integer> items, IndexChangeListener callback) {
        super(activity);
        this.items = items;
        context = activity;
        this.callback = callback;
        // setupWindow reads context for the background drawable, so context must be assigned
        // before this call.
        setupWindow();
        // Appended before initContent so the adapter built there already includes the extra row.
        this.items.add(ITEM_CUSTOM);
        initContent();
    }

    private void setupWindow() {
        setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cc_group_bg_member_popup_corner));
    }

    private AuthorityPopupWindow initContent() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.cc_group_popwindow_authority_setting, null);
        listView = (ListView) contentView.findViewById(R.id.lv_group_authority_setting);
        adapter = new AuthoritySettingAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window is dismissed before the callback runs. The callback receives the
                // stored option value, not the row position: for [0, 1, -1], tapping position 1
                // reports 1, and tapping position 2 reports nothing.
                AuthorityPopupWindow.this.dismiss();
                // 最后一项是追加的 ITEM_CUSTOM，点击只关闭弹窗
                if (position != items.size() - 1) {
                    callback.onIndexChanged(items.get(position));
                }
            }
        });
        setContentView(contentView);
        return this;
    }
}
