/*
 * Shows category rows, each a text view holding the category name with the category id as its tag,
 * and marks the selected row with either a white background or a blue title color. The needBg flag
 * picks between the two at construction. A full bind resets the row and paints selection from the
 * item's isSelect. A bind with Boolean payloads repaints only the selection state. Row taps report
 * the adapter position through OnCategoryClickListener.
 */
package app.core;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupCategoryDetailVo;
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * Description:圈子分类adapter
 */

public class GroupCategoryAdapter extends BaseRecyclerViewAdapter<GroupCategoryDetailVo> {
    public GroupCategoryAdapter(List<GroupCategoryDetailVo> list, boolean needBg) {
        super(list);
        // Every bind reads this flag, so it fixes the highlight style for the adapter's life: true
        // means background highlight, false means title color.
        useBackgroundSelection = needBg;
    }

    public void setDataList(List<GroupCategoryDetailVo> list) {
        // Replaces the list reference only and notifies nothing, so the caller must trigger a
        // refresh for rows to change.
        mDataList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload the base class's full-bind path runs; otherwise only Boolean payloads
        // are acted on and payloads of any other type are ignored.
        if (payloads.isEmpty() || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            for (Object item : payloads) {
                if (item instanceof Boolean) {
                    // When several Booleans arrive in one batch, each is applied in turn, so the
                    // last one decides the final look.
                    boolean isSelect = (boolean) item;
                    if (useBackgroundSelection) {
                        int bg = isSelect ? holder.itemView.getContext().getResources().getColor(R.color.white) : Color.TRANSPARENT;
                        holder.itemView.setBackgroundColor(bg);
                    } else {
                        int color = holder.itemView.getContext().getResources().getColor(isSelect ? R.color.cc_blue_color1 : R.color.cc_black_color7);
                        ((CategoryViewHolder) holder).titleView.setTextColor(color);
                    }
                }
            }

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The listener is set on each bind and reads getAdapterPosition at click time, so a row
        // that moved after binding still reports its current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        if (holder instanceof CategoryViewHolder) {
            GroupCategoryDetailVo vo = mDataList.get(position);
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            // Resetting first makes a recycled holder drop the previous row's background and color
            // before the new selection state is painted.
            categoryViewHolder.reset();
            categoryViewHolder.titleView.setText(vo.getCategoryName());
            categoryViewHolder.titleView.setTag(vo.getCategoryId());

            if (useBackgroundSelection) {
                int bg = vo.isSelect() ? holder.itemView.getContext().getResources().getColor(R.color.white) : Color.TRANSPARENT;
                holder.itemView.setBackgroundColor(bg);
            } else {
                int color = holder.itemView.getContext().getResources().getColor(vo.isSelect() ? R.color.cc_blue_color1 : R.color.cc_black_color7);
                ((CategoryViewHolder) holder).titleView.setTextColor(color);
            }
        }
    }

    public interface OnCategoryClickListener {
        /**
         * item click
         */
        void onItemClick(int position);
    }

    private OnCategoryClickListener clickListener;
    private boolean useBackgroundSelection;

    public void setOnItemClickListener(OnCategoryClickListener listener) {
        clickListener = listener;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textview);
        }

        /**
         * Restores the unselected look: transparent background, empty text and the cc_black_color7
         * title color.
         */
        public void reset() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
            titleView.setText("");
            titleView.setTextColor(itemView.getContext().getResources().getColor(R.color.cc_black_color7));
        }
    }
}
