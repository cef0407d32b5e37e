package com.quavivik.ralnotor.weike.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.GroupBaseInfoVo;
import com.quavivik.ralnotor.weike.R;

import app.core.ImageViewExtKt2;

/**
 * A group found by its id, shown under the id field; tapping it hands the group to the listener.
 */
public class GroupRecommendItemPopupWindow extends PopupWindow {

    private OnGroupSelectListener listener;

    public GroupRecommendItemPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.cc_weike_item_group_list, null));
        setOutsideTouchable(true);
    }

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    public void show(final GroupBaseInfoVo group, View anchor) {
        View view = getContentView();
        ImageViewExtKt2.displayAvatarImage((ImageView) view.findViewById(R.id.group_avatar), group.getAvatar());
        ((TextView) view.findViewById(R.id.group_name)).setText(group.getGroupName());
        ((TextView) view.findViewById(R.id.group_id)).setText(
                view.getContext().getString(R.string.cc_weike_group_id_format, group.getGroupId()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupSelected(group);
                }
                dismiss();
            }
        });
        showAsDropDown(anchor);
    }

    public interface OnGroupSelectListener {
        void onGroupSelected(GroupBaseInfoVo userGroupVo);
    }
}
