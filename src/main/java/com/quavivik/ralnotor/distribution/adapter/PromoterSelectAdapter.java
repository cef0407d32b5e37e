package com.quavivik.ralnotor.distribution.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.model.business.PromoterInfoVo;
import com.quavivik.ralnotor.model.business.PromotersPowerGroupVo;

/**
 * The promoter choice of a product's level (PromoterSelectManagerActivity): one group, "some promoters of the level",
 * checked when the choice is partial, whose rows are the level's promoters, each checked when chosen.
 */
public class PromoterSelectAdapter extends BaseExpandableListAdapter {

    private final PromotersPowerGroupVo group;
    private final String partialTips;
    private final Context context;

    public PromoterSelectAdapter(PromotersPowerGroupVo group, String partialTips, Context context) {
        this.group = group;
        this.partialTips = partialTips;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return group.getPromoterInfoVoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.getPromoterInfoVoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.promote_list_item_group_promoter_group, parent, false);
        ((TextView) view.findViewById(R.id.tv_partial_promoters_tips)).setText(partialTips);
        ImageView check = view.findViewById(R.id.iv_promote_group_select_all);
        if (group.isChecked()) {
            check.setImageResource(R.drawable.promote_icon_select_normal);
        } else {
            check.setImageDrawable(null);
        }
        ((ImageView) view.findViewById(R.id.iv_partial_arrow)).setImageResource(
                isExpanded ? R.drawable.promote_icon_arrow_down : R.drawable.promote_icon_arrow_up);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.promote_list_item_promoter_child, parent, false);
        PromoterInfoVo promoter = group.getPromoterInfoVoList().get(childPosition);
        ((TextView) view.findViewById(R.id.tv_promoter_name)).setText(promoter.getNickName());
        ImageView check = view.findViewById(R.id.iv_promoter_select);
        if (promoter.isSelect()) {
            check.setImageResource(R.drawable.promote_icon_select_normal);
        } else {
            check.setImageDrawable(null);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
