package com.quavivik.ralnotor.widget.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter of groups, each shown as a row followed, while it is expanded, by a row for each of its
 * children. A click on a group row expands or folds it (unless the listener intercepts it); clicks and long clicks
 * are told to the listener. Row view types: a group's is TYPE_GROUP with its group type, a child's TYPE_CHILD
 * (134217728) with its child type.
 */
public abstract class BaseExpandableRecyclerViewAdapter<GroupBean extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<ChildBean>,
        ChildBean, GroupViewHolder extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder,
        ChildViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_GROUP = 1 << 28;
    public static final int TYPE_CHILD = 1 << 27;
    private static final int TYPE_MASK = TYPE_GROUP | TYPE_CHILD;

    private final Set<BaseGroupBean> expandedGroups = new HashSet<>();
    private ExpandableRecyclerViewOnClickListener listener;

    /** A group: its children, and whether it expands at all. */
    public interface BaseGroupBean<ChildBean> {
        int getChildCount();

        ChildBean getChildAt(int childIndex);

        boolean isExpandable();
    }

    /** A group row; told when its group expands or folds. */
    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }

    /** Told of clicks on the rows; may keep a group from expanding or folding. */
    public interface ExpandableRecyclerViewOnClickListener<GroupBean extends BaseGroupBean, ChildBean> {
        boolean onGroupLongClicked(GroupBean groupBean);

        boolean onInterceptGroupExpandEvent(GroupBean groupBean, boolean isExpand);

        void onGroupClicked(GroupBean groupBean);

        void onChildClicked(GroupBean groupBean, ChildBean childBean);

        /** After a group has expanded or folded; position is its row in the adapter. */
        void onGroupExpandChanged(GroupBean groupBean, boolean isExpand, int position);
    }

    public abstract int getGroupCount();

    public abstract BaseGroupBean getGroupItem(int groupPosition);

    protected int getGroupType(BaseGroupBean group, int groupPosition) {
        return 0;
    }

    protected int getChildType(BaseGroupBean group, Object child) {
        return 0;
    }

    public abstract BaseGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindGroupViewHolder(BaseGroupViewHolder holder, BaseGroupBean group, boolean isExpand,
            int groupPosition);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, BaseGroupBean group, Object child);

    public void setListener(ExpandableRecyclerViewOnClickListener listener) {
        this.listener = listener;
    }

    public boolean isGroupExpanding(BaseGroupBean group) {
        return expandedGroups.contains(group);
    }

    public boolean expandGroup(BaseGroupBean group) {
        if (group.isExpandable() && expandedGroups.add(group)) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean foldGroup(BaseGroupBean group) {
        if (expandedGroups.remove(group)) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + visibleChildCount(getGroupItem(i));
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = translateToDoubleIndex(position);
        BaseGroupBean group = getGroupItem(place[0]);
        if (place[1] < 0) {
            return TYPE_GROUP | getGroupType(group, place[0]);
        }
        return TYPE_CHILD | getChildType(group, group.getChildAt(place[1]));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if ((viewType & TYPE_GROUP) != 0) {
            return onCreateGroupViewHolder(parent, viewType & ~TYPE_MASK);
        }
        return onCreateChildViewHolder(parent, viewType & ~TYPE_MASK);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] place = translateToDoubleIndex(position);
        final BaseGroupBean group = getGroupItem(place[0]);
        if (place[1] < 0) {
            final BaseGroupViewHolder groupHolder = (BaseGroupViewHolder) holder;
            onBindGroupViewHolder(groupHolder, group, isGroupExpanding(group), place[0]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGroupRowClicked(groupHolder, group);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener != null && listener.onGroupLongClicked(group);
                }
            });
        } else {
            final Object child = group.getChildAt(place[1]);
            onBindChildViewHolder(holder, group, child);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClicked(group, child);
                    }
                }
            });
        }
    }

    private void onGroupRowClicked(BaseGroupViewHolder holder, BaseGroupBean group) {
        if (listener != null) {
            listener.onGroupClicked(group);
        }
        if (!group.isExpandable()) {
            return;
        }
        boolean expanding = !isGroupExpanding(group);
        if (listener != null && listener.onInterceptGroupExpandEvent(group, expanding)) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (expanding) {
            expandGroup(group);
        } else {
            foldGroup(group);
        }
        holder.onExpandStatusChanged(this, expanding);
        if (listener != null) {
            listener.onGroupExpandChanged(group, expanding, position);
        }
    }

    private int visibleChildCount(BaseGroupBean group) {
        return group.isExpandable() && isGroupExpanding(group) ? group.getChildCount() : 0;
    }

    /** The group index of the row, and its child index (-1 for the group's own row). */
    protected int[] translateToDoubleIndex(int position) {
        int start = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            int rows = 1 + visibleChildCount(getGroupItem(i));
            if (position < start + rows) {
                return new int[]{i, position - start - 1};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }
}
