package core;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.CategoryVo;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.widget.recyclerview.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * The micro-lesson categories of WeikeCategorySelectActivity, one row each: the first level shows its selection as a
 * white row, the second as blue text (the form of the group and discover category lists).
 */
public class CategoryAdapter extends BaseRecyclerViewAdapter<CategoryVo> {

    private final boolean highlightBackground;
    private OnItemClickListener clickListener;

    public CategoryAdapter(List<CategoryVo> list, boolean highlightBackground) {
        super(list);
        this.highlightBackground = highlightBackground;
    }

    /**
     * Replaces the list without notifying; the caller refreshes.
     */
    public void setData(List<CategoryVo> list) {
        mDataList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_weike_item_category, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A Boolean payload changes only the selection look.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else if (payloads.get(0) instanceof Boolean) {
            showSelection(holder, (Boolean) payloads.get(0));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CategoryVo vo = mDataList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.textview)).setText(vo.getCategoryName());
        showSelection(holder, vo.isSelect);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    private void showSelection(RecyclerView.ViewHolder holder, boolean select) {
        if (highlightBackground) {
            holder.itemView.setBackgroundColor(select ? holder.itemView.getResources().getColor(R.color.white) : Color.TRANSPARENT);
        } else {
            ((TextView) holder.itemView.findViewById(R.id.textview)).setTextColor(holder.itemView.getResources()
                    .getColor(select ? R.color.cc_blue_color1 : R.color.cc_black_color7));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
